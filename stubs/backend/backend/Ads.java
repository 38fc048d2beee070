// Part of the backend stand-in (see Backend.java): api_99_00_ad/advertising from the "ad" data, and the
// ad pictures of adhost.example, drawn from their address: /img/<width>x<height>/<rrggbb>.png
package backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Ads {
    static void register(Backend b) {
        // G.get_ad_type_1/2/3: mobile, paye, level, buyer, type, book_id
        b.on("/api_99_00_ad/advertising", r -> {
            JSONObject ad = b.data().getJSONObject("ad");
            if ("3".equals(r.p("type")))
                return Backend.Response.json(ad.getJSONArray("tiles"));
            JSONObject banner = ad.getJSONObject("banners").optJSONObject(String.valueOf(r.p("type")));
            return Backend.Response.json(banner == null ? new JSONObject().put("STATUS", "NO_AD")
                    : new JSONObject(banner.toString()).put("STATUS", "SUCCESS"));
        });

        b.on("adhost.example/img/", r -> {
            String[] p = r.path.split("/"); // "", "img", "600x200", "1565C0.png"
            String[] size = p[2].split("x");
            return Backend.Response.bytes("image/png", png(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                    Integer.parseInt(p[3].replace(".png", ""), 16)));
        });
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * w]; // filter byte 0, then RGB
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++)
                z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
