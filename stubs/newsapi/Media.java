/*
 * Part of the news API stand-in (NewsApiServer): the placeholder media that the image and video URLs of data.json
 * point at. /media/<name>_<w>x<h>.png (and /icon_publishers/<id>.png) is a solid-colour PNG made on the fly, its colour
 * taken from the name; /media/<name>.mp4 is a tiny MP4-like file (a file-type box only) that stands for a video.
 */
package newsapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {

    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$");
    /** Muted colours that keep white text readable on top. */
    private static final int[] COLOURS = {0x3F6E9E, 0x7A4F9E, 0x2E8B57, 0xB0413E, 0xC27C0E, 0x4A5A6A};

    private Media() {
    }

    static void serve(HttpExchange exchange, String path) throws IOException {
        byte[] body;
        String type;
        if (path.endsWith(".mp4")) {
            body = mp4();
            type = "video/mp4";
        } else {
            int width = 64;
            int height = 64;
            Matcher m = SIZE.matcher(path);
            if (m.find()) {
                width = Math.max(1, Integer.parseInt(m.group(1)));
                height = Math.max(1, Integer.parseInt(m.group(2)));
            }
            body = png(width, height, COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]);
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "max-age=86400");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A width x height PNG of one RGB colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** An ISO base-media file with its file-type box only. */
    static byte[] mp4() {
        return new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }
}
