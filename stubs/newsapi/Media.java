/*
 * Part of the news API stand-in (NewsApiServer): the placeholder media that the image and video URLs of data.json
 * point at. /media/<name>_<w>x<h>.png (and /icon_publishers/<id>.png) is a solid-colour PNG made on the fly, its colour
 * taken from the name; /media/<name>.mp4 is a tiny MP4 file that stands for a video: a file-type box and a movie box
 * with the duration and size of the data file's video that plays that URL, and one video track without samples.
 */
package newsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

    static void serve(HttpExchange exchange, String path, NewsData data) throws IOException {
        byte[] body;
        String type;
        if (path.endsWith(".mp4")) {
            body = mp4(video(data, path));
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

    /** The body item of the data file's video that plays this path (its "content"), or an empty one. */
    private static JsonObject video(NewsData data, String path) {
        for (JsonObject v : data.videos.values()) {
            for (JsonElement b : v.getAsJsonArray("body")) {
                if ((NewsData.BASE + path).equals(b.getAsJsonObject().get("content").getAsString())) {
                    return b.getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    /**
     * An ISO base-media file: ftyp, then moov with mvhd (the item's "duration", "m:ss", in ms) and one video track
     * (tkhd with the item's width x height, mdia with mdhd, hdlr "vide" and empty sample tables).
     */
    static byte[] mp4(JsonObject item) throws IOException {
        long seconds = 0;
        for (String part : (item.has("duration") ? item.get("duration").getAsString() : "0").split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        int ms = (int) (seconds * 1000);
        int width = item.has("width") ? item.get("width").getAsInt() : 0;
        int height = item.has("height") ? item.get("height").getAsInt() : 0;
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000, 0x01000000, 0, 0), matrix, ints(0, 0, 0, 0, 0, 0, 2));
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, ms, 0, 0, 0, 0), matrix, ints(width << 16, height << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, ms, 0x55c40000));
        byte[] hdlr = box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), new byte[]{0});
        byte[] dinf = box("dinf", box("dref", ints(0, 1), box("url ", ints(1))));
        byte[] stbl = box("stbl", box("stsd", ints(0, 0)), box("stts", ints(0, 0)), box("stsc", ints(0, 0)),
                box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)));
        byte[] minf = box("minf", box("vmhd", ints(1, 0, 0)), dinf, stbl);
        return concat(box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200), "isommp41".getBytes(StandardCharsets.US_ASCII)),
                box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf))));
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] body = concat(parts);
        return concat(ints(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        for (int v : values) {
            d.writeInt(v);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p);
        }
        return out.toByteArray();
    }
}
