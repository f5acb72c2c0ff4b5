/*
 * STAND-IN: part of the stand-in HTTP server for the operator's and the B2C servers (not the real
 * servers). Files the app fetches: the in-app update JSON and APK, logos and posters (plain PNGs
 * made here), and the channels' live and archive streams (HLS lists of empty MPEG-TS segments).
 */
package standin;

import static standin.StandInServer.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import standin.StandInData.Version;
import standin.StandInServer.Answer;

final class MediaFiles {
    private static final String UPDATE_FILE = "internal-update.json";
    private static final int SEGMENT_S = 6;
    private static final int SEGMENTS = 3;

    private final StandInData data;
    private final String url;

    MediaFiles(StandInData data, String url) {
        this.data = data;
        this.url = url;
    }

    static String liveUrl(String url, int channelId, String quality) {
        return url + "stream/" + channelId + "/" + quality + "/index.m3u8";
    }

    static String archiveUrl(String url, int channelId, long timestamp) {
        return url + "stream/" + channelId + "/archive-" + timestamp + "/index.m3u8";
    }

    /**
     * PACKAGE/internal-update.json for a package the data lists, PACKAGE/devices/MODEL/... only
     * for a model it lists, and app.apk.
     */
    Answer update(String path) {
        if (path.equals("app.apk")) {
            // It comes as over a slow link (about two seconds), so the app's download progress shows.
            Answer apk = Answer.bytes("application/vnd.android.package-archive", apk());
            apk.chunksPerSecond = 8;
            return apk;
        }
        String[] parts = path.split("/");
        if (!data.update.packages.contains(parts[0]) || !parts[parts.length - 1].equals(UPDATE_FILE)) return Answer.status(404);
        Version version = null;
        if (parts.length == 2) version = data.update.version;
        if (parts.length == 4 && parts[1].equals("devices")) version = data.update.models.get(parts[2]);
        if (version == null) return Answer.status(404);
        return Answer.json(obj(
                "versionCode", version.versionCode,
                "versionName", version.versionName,
                "changelog", version.changelog,
                "apkUrls", List.of(url + "update/app.apk"),
                "forceUpdate", version.forceUpdate));
    }

    /** A small PNG of one colour taken from the path, so different images look different. */
    Answer image(String path) {
        if (!path.endsWith(".png")) return Answer.status(404);
        int size = path.endsWith("-sd.png") || path.endsWith("-thumb.png") ? 32 : 96;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Answer.bytes("image/png", out.toByteArray());
    }

    /**
     * CHANNEL/QUALITY/index.m3u8 (live, ending now) or CHANNEL/archive-TIME/index.m3u8 (from that
     * moment), and their N.ts segments.
     */
    Answer stream(String path) {
        String[] parts = path.split("/");
        if (parts.length != 3 || data.channel((int) parse(parts[0])) == null) return Answer.status(404);
        if (parts[2].matches("\\d+\\.ts")) {
            byte[] packets = new byte[188 * 7];
            for (int i = 0; i < packets.length; i += 188) {
                Arrays.fill(packets, i, i + 188, (byte) 0xFF);
                packets[i] = 0x47;
                packets[i + 1] = 0x1F;
                packets[i + 3] = 0x10;
            }
            return Answer.bytes("video/mp2t", packets);
        }
        if (!parts[2].equals("index.m3u8")) return Answer.status(404);
        long from = parts[1].startsWith("archive-") ? parse(parts[1].substring(8)) : OperatorApi.nowS() - SEGMENT_S * SEGMENTS;
        long first = from / SEGMENT_S;
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_S
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long n = first; n < first + SEGMENTS; n++) list.append("#EXTINF:").append(SEGMENT_S).append(".0,\n").append(n).append(".ts\n");
        return Answer.text("application/vnd.apple.mpegurl", list.toString());
    }

    /** A zip of about 1 MB standing for the update's APK. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Stand-in update file of the stand-in server; not an installable app.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("filler.bin"));
            zip.write(new byte[1024 * 1024]);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static long parse(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
