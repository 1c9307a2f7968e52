/*
 * Converts QR payment text into one XML string with a fixed element layout. The text is
 * XML-escaped, passed through LinebreakNormalizer.toMaxLines with a limit of 35 and split into
 * lines, and toXml places each line by position into its element, so markup characters in field
 * values are not read as tags.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

import com.ralronia.qrzahlteil.LinebreakNormalizer;

import java.util.LinkedHashMap;

public class QrCodeQrChXml implements Variable {
    @Override
    public String getName() {
        return "QrCodeQrChXml";
    }

    @Override
    public String eval(String text) {
        // encode changes only & < > " and ' and leaves line breaks as they are, so escaping can
        // happen before the text is cut into lines.
        return toXml(LinebreakNormalizer.split(LinebreakNormalizer.toMaxLines(encode(text), 35)));
    }

    /**
     * Needs at least 34 entries, indexes 0 to 33; a shorter array throws
     * ArrayIndexOutOfBoundsException, and any entry past 33 is ignored.
     */
    private String toXml(String[] lines) {
        var sb = new StringBuilder();
        sb.append("<QRCH>");
        sb.append("<Header>");
        sb.append(String.format("<QRType>%s</QRType>", lines[0]));
        sb.append(String.format("<Version>%s</Version>", lines[1]));
        sb.append(String.format("<Coding>%s</Coding>", lines[2]));
        sb.append("</Header>");
        sb.append("<CdtrInf>");
        // Each address block takes seven consecutive lines in the order type, name, two address
        // lines, postal code, town and country; the creditor uses indexes 4 to 10.
        sb.append(String.format("<IBAN>%s</IBAN>", lines[3]));
        sb.append("<Cdtr>");
        sb.append(String.format("<AdrTp>%s</AdrTp>", lines[4]));
        sb.append(String.format("<Name>%s</Name>", lines[5]));
        sb.append(String.format("<StrtNmOrAdrLine1>%s</StrtNmOrAdrLine1>", lines[6]));
        sb.append(String.format("<BldgNbOrAdrLine2>%s</BldgNbOrAdrLine2>", lines[7]));
        sb.append(String.format("<PstCd>%s</PstCd>", lines[8]));
        sb.append(String.format("<TwnNm>%s</TwnNm>", lines[9]));
        sb.append(String.format("<Ctry>%s</Ctry>", lines[10]));
        sb.append("</Cdtr>");
        sb.append("</CdtrInf>");
        // Same seven-line layout at indexes 11 to 17.
        sb.append("<UltmtCdtr>");
        sb.append(String.format("<AdrTp>%s</AdrTp>", lines[11]));
        sb.append(String.format("<Name>%s</Name>", lines[12]));
        sb.append(String.format("<StrtNmOrAdrLine1>%s</StrtNmOrAdrLine1>", lines[13]));
        sb.append(String.format("<BldgNbOrAdrLine2>%s</BldgNbOrAdrLine2>", lines[14]));
        sb.append(String.format("<PstCd>%s</PstCd>", lines[15]));
        sb.append(String.format("<TwnNm>%s</TwnNm>", lines[16]));
        sb.append(String.format("<Ctry>%s</Ctry>", lines[17]));
        sb.append("</UltmtCdtr>");
        sb.append("<CcyAmt>");
        sb.append(String.format("<Amt>%s</Amt>", lines[18]));
        sb.append(String.format("<Ccy>%s</Ccy>", lines[19]));
        sb.append("</CcyAmt>");
        // The ultimate debtor uses indexes 20 to 26.
        sb.append("<UltmtDbtr>");
        sb.append(String.format("<AdrTp>%s</AdrTp>", lines[20]));
        sb.append(String.format("<Name>%s</Name>", lines[21]));
        sb.append(String.format("<StrtNmOrAdrLine1>%s</StrtNmOrAdrLine1>", lines[22]));
        sb.append(String.format("<BldgNbOrAdrLine2>%s</BldgNbOrAdrLine2>", lines[23]));
        sb.append(String.format("<PstCd>%s</PstCd>", lines[24]));
        sb.append(String.format("<TwnNm>%s</TwnNm>", lines[25]));
        sb.append(String.format("<Ctry>%s</Ctry>", lines[26]));
        sb.append("</UltmtDbtr>");
        sb.append("<RmtInf>");
        // Reference type and reference sit at 27 and 28, then message, trailer and billing
        // information at 29 to 31.
        sb.append(String.format("<Tp>%s</Tp>", lines[27]));
        sb.append(String.format("<Ref>%s</Ref>", lines[28]));
        sb.append("<AddInf>");
        sb.append(String.format("<Ustrd>%s</Ustrd>", lines[29]));
        sb.append(String.format("<Trailer>%s</Trailer>", lines[30]));
        sb.append(String.format("<StrdBkgInf>%s</StrdBkgInf>", lines[31]));
        sb.append("</AddInf>");
        sb.append("</RmtInf>");
        sb.append("<AltPmtInf>");
        sb.append(String.format("<AltPmt>%s</AltPmt>", lines[32]));
        sb.append(String.format("<AltPmt>%s</AltPmt>", lines[33]));
        sb.append("</AltPmtInf>");
        sb.append("</QRCH>");
        return sb.toString();
    }

    private static String encode(String value) {
        // For example "A & B <C>" becomes "A &amp; B &lt;C&gt;".
        var map = new LinkedHashMap<String, String>();
        // The ampersand must be replaced first; otherwise the ampersands of the later entities
        // would be escaped again, turning "<" into "&amp;lt;". The LinkedHashMap keeps this
        // insertion order.
        map.put("&", "&amp;");
        map.put("<", "&lt;");
        map.put(">", "&gt;");
        map.put("\"", "&quot;");
        map.put("'", "&apos;");

        var res = value;
        // replaceAll reads each key as a regular expression; these five characters and their
        // replacements carry no regex or $ meaning, so they match literally, but a new key such as
        // "." would need quoting.
        for (var key : map.keySet())
            res = res.replaceAll(key, map.get(key));
        return res;
    }
}
