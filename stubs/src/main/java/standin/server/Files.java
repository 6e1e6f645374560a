// Stand-in of the Galsazo partition server: renders results into the xls, pdf or docx file a publishing call downloads.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A two-column table (name, value) of the results, titled with the object or logic name and the
 * template name: xls as an Excel 2003 XML workbook, pdf as one text page, docx as a minimal
 * WordprocessingML package.
 */
public class Files {

    static Commands.FileAnswer render(String name, String templateName, String ext, JsonNode rows) {
        String title = name + (templateName == null ? "" : " (" + templateName + ")");
        List<String[]> table = new ArrayList<>();
        for (JsonNode r : rows) {
            JsonNode v = r.has("result") ? r.get("result") : r.get("elementResult");
            table.add(new String[]{r.path("elementName").asText(), v == null || v.isNull() ? "" : v.isValueNode() ? v.asText() : v.toString()});
        }
        String base = name.replaceAll("[^\\w.-]", "_");
        switch (ext) {
            case "xls":
            case "xlsx":
                return new Commands.FileAnswer(base + ".xls", "application/vnd.ms-excel", xls(title, table));
            case "pdf":
                return new Commands.FileAnswer(base + ".pdf", "application/pdf", pdf(title, table));
            case "docx":
                return new Commands.FileAnswer(base + ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", docx(title, table));
            default:
                throw new Handler.Failure(400, "Unsupported output: " + ext);
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] xls(String title, List<String[]> table) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n"
                + "<Worksheet ss:Name=\"Result\"><Table>\n");
        sb.append("<Row><Cell><Data ss:Type=\"String\">").append(xml(title)).append("</Data></Cell></Row>\n");
        for (String[] r : table) {
            sb.append("<Row><Cell><Data ss:Type=\"String\">").append(xml(r[0])).append("</Data></Cell><Cell><Data ss:Type=\"String\">")
                    .append(xml(r[1])).append("</Data></Cell></Row>\n");
        }
        return sb.append("</Table></Worksheet></Workbook>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String pdfText(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c < 32 || c > 126 ? '?' : c);
        }
        return sb.toString();
    }

    private static byte[] pdf(String title, List<String[]> table) {
        StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 800 Td (").append(pdfText(title)).append(") Tj /F1 10 Tf");
        for (String[] r : table) {
            String line = r[0] + ": " + r[1];
            content.append(" 0 -16 Td (").append(pdfText(line.length() > 110 ? line.substring(0, 107) + "..." : line)).append(") Tj");
        }
        content.append(" ET");
        String stream = content.toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] docx(String title, List<String[]> table) {
        StringBuilder body = new StringBuilder("<w:p><w:r><w:t>").append(xml(title)).append("</w:t></w:r></w:p>");
        for (String[] r : table) {
            body.append("<w:p><w:r><w:t xml:space=\"preserve\">").append(xml(r[0] + ": " + r[1])).append("</w:t></w:r></w:p>");
        }
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(); ZipOutputStream zip = new ZipOutputStream(bos)) {
            entry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
            entry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
            entry(zip, "word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>");
            zip.finish();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
