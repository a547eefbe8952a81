/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/** A folder cache: each span of a resource is one file named by the key's hash and the span's start. */
public final class SimpleCache implements Cache {
  private static final Set<String> lockedFolders = new HashSet<>();
  private final File cacheDir;
  private final CacheEvictor evictor;

  public SimpleCache(File cacheDir, CacheEvictor evictor) {
    synchronized (lockedFolders) {
      if (!lockedFolders.add(cacheDir.getAbsolutePath())) {
        throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
      }
    }
    this.cacheDir = cacheDir;
    this.evictor = evictor;
    cacheDir.mkdirs();
  }

  public static boolean isCacheFolderLocked(File cacheFolder) {
    synchronized (lockedFolders) {
      return lockedFolders.contains(cacheFolder.getAbsolutePath());
    }
  }

  private static String hash(String key) {
    try {
      byte[] d = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder();
      for (byte b : d) sb.append(String.format("%02x", b));
      return sb.toString();
    } catch (Exception e) {
      return Integer.toHexString(key.hashCode());
    }
  }

  private File[] spans(String key) {
    final String prefix = hash(key) + ".";
    File[] files = cacheDir.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".span"));
    return files == null ? new File[0] : files;
  }

  private static long start(File span) {
    String name = span.getName();
    return Long.parseLong(name.substring(name.indexOf('.') + 1, name.length() - 5));
  }

  @Override
  public String getCacheDirectory() {
    return cacheDir.getAbsolutePath();
  }

  @Override
  public synchronized long getCachedLength(String key, long position, long length) {
    long end = position;
    boolean grew = true;
    File[] spans = spans(key);
    while (grew && (length == -1 || end < position + length)) {
      grew = false;
      for (File span : spans) {
        long s = start(span);
        long e = s + span.length();
        if (s <= end && e > end) {
          end = e;
          grew = true;
        }
      }
    }
    long cached = end - position;
    return length == -1 ? cached : Math.min(cached, length);
  }

  @Override
  public synchronized File getSpanFile(String key, long position) {
    for (File span : spans(key)) {
      long s = start(span);
      if (s <= position && s + span.length() > position) return span;
    }
    return null;
  }

  @Override
  public File startFile(String key, long position) throws IOException {
    cacheDir.mkdirs();
    return new File(cacheDir, hash(key) + "." + position + ".tmp");
  }

  @Override
  public synchronized void commitFile(File file) throws IOException {
    if (!file.exists() || file.length() == 0) {
      file.delete();
      return;
    }
    String name = file.getName();
    File span = new File(cacheDir, name.substring(0, name.length() - 4) + ".span");
    if (span.exists() && span.length() >= file.length()) {
      file.delete();
      return;
    }
    if (!file.renameTo(span)) throw new IOException("Cannot commit " + file);
    // The evictor hears once per commit, with every span sorted by modification time; ExoPlayer's
    // SimpleCache instead tells it of each file started and each span added, touched or removed.
    if (evictor != null) {
      File[] all = cacheDir.listFiles((dir, n) -> n.endsWith(".span"));
      if (all == null) all = new File[0];
      Arrays.sort(all, Comparator.comparingLong(File::lastModified));
      long total = 0;
      for (File f : all) total += f.length();
      evictor.onCacheUpdated(this, all, total);
    }
  }

  @Override
  public synchronized void removeResource(String key) {
    for (File span : spans(key)) span.delete();
  }

  @Override
  public synchronized long getCacheSpace() {
    long total = 0;
    File[] all = cacheDir.listFiles((dir, n) -> n.endsWith(".span"));
    if (all != null) for (File f : all) total += f.length();
    return total;
  }
}
