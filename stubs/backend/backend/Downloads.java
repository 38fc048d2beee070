// Part of the backend stand-in (see Backend.java), from the "downloads" data: the PDF files its "files"
// name (a small PDF drawn from the address, on any host; others are missing), the book's sample
// questions of api_99_00_question/ paged by ten, and the chapter's pamphlets and videos of the
// wp-json/custom/v2/list/ API.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

class Downloads {
    static void register(Backend b) {
        b.on("/uploads/", r -> {
            JSONArray files = b.data().getJSONObject("downloads").getJSONArray("files");
            for (int i = 0; i < files.length(); i++)
                if (files.getString(i).equals(r.url))
                    return Backend.Response.bytes("application/pdf", pdf(r.path));
            return new Backend.Response(404, "text/plain", ("no file " + r.url).getBytes(StandardCharsets.UTF_8));
        });

        // Fragment/Question: book, offset; a page past the end is an empty body (the app's no-content sign)
        b.on("/api_99_00_question/get_questions", r -> {
            JSONArray all = b.data().getJSONObject("downloads").getJSONObject("questions").optJSONArray(r.p("book"));
            JSONArray page = new JSONArray();
            for (int i = Integer.parseInt(r.p("offset")); all != null && i < all.length() && page.length() < 10; i++)
                page.put(all.get(i));
            return page.length() == 0 ? Backend.Response.bytes("text/html", new byte[0]) : Backend.Response.json(page);
        });

        // ActivityList: list/book=<id>/season=<chapter>/type=<pamphlet|video> -> [{"id", "title", "content"}]
        b.on("/wp-json/custom/v2/list/", r -> {
            JSONObject ask = new JSONObject();
            for (String segment : r.path.substring("/wp-json/custom/v2/list/".length()).split("/"))
                ask.put(segment.substring(0, segment.indexOf('=')), segment.substring(segment.indexOf('=') + 1));
            JSONArray rows = b.data().getJSONObject("downloads").getJSONArray("list"), answer = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("book").equals(ask.optString("book")) && row.getString("season").equals(ask.optString("season"))
                        && row.getString("type").equals(ask.optString("type")))
                    answer.put(new JSONObject().put("id", row.getInt("id")).put("title", row.getString("title"))
                            .put("content", row.getString("content")));
            }
            return Backend.Response.json(answer);
        });
    }

    /** A one-page PDF that shows the given (ASCII) text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
