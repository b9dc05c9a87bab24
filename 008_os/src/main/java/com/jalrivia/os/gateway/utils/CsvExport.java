/*
 * Writes lists of objects as CSV into a servlet response for download. Each ExcelColumnWriter
 * gives a column title for the header row and a mapper that takes the cell value from a row
 * object. createAndExport sets the steps in order: response headers first, then the title row,
 * then the data rows, all on the same output stream as GBK bytes with CRLF line ends.
 */
package com.jalrivia.os.gateway.utils;

import com.jalrivia.device.common.util.excel.ExcelColumnWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvExport {
    private static final Logger log = LoggerFactory.getLogger(CsvExport.class);

    private static final String CSV_COLUMN_SEPARATOR = ",";
    private static final String CSV_RN = "\r\n";
    private static final String CSV_SUFFIX = ".csv";
    private static final String ENCODING = "GBK";

    /**
     * Quotes a value and doubles any inner quote when it holds a comma, quote, CR, LF or the
     * separator, so say "x" becomes "say ""x""". A comma forces quoting even under another
     * separator, and an empty separator is left out of the check because every string contains it.
     */
    private static String escape(String value, String separator) {
        if (value.contains(",") || value.contains("\"") || value.contains("\r") || value.contains("\n")
                || (!separator.isEmpty() && value.contains(separator))) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    @SafeVarargs()
    public static <T> void export(HttpServletResponse response, String separator, List<T> dataList, ExcelColumnWriter<T, Object>... columns) throws IOException {
        final ServletOutputStream os = response.getOutputStream();
        // A null column array or null list writes nothing, though the output stream is still
        // fetched.
        if(null != columns && null != dataList) {
            int i = 0;
            List<StringBuilder> batch = new LinkedList<>();
            for(T t : dataList) {
                final StringBuilder buf = new StringBuilder();
                for(ExcelColumnWriter<T, Object> column : columns) {
                    Object data = column.getMapper().apply(t);
                    // A null cell becomes empty, and every cell, the last included, is followed by
                    // the separator, so three columns give a,b,c, before the line end.
                    buf.append(data == null ? "" : escape(String.valueOf(data), separator)).append(separator);
                }
                batch.add(buf);
                // Rows are flushed in batches to keep memory bounded. The counter starts at 0 and
                // is checked after the add, so the first flush carries 1001 rows (0 to 1000) and
                // each later flush carries 1000.
                if(i !=0 && i%1000 == 0){
                    IOUtils.writeLines(batch, CSV_RN, os, ENCODING);
                    batch.clear();
                }
                i ++;
            }
            // Writes the rows left after the last full batch; writeLines puts CRLF after each row,
            // the last one included.
            IOUtils.writeLines(batch, CSV_RN, os, ENCODING);
        }
    }

    @SafeVarargs()
    public static <T> void export(HttpServletResponse response, List<T> dataList, ExcelColumnWriter<T, Object>... columns) throws IOException {
        export(response, CSV_COLUMN_SEPARATOR, dataList, columns);
    }

    @SafeVarargs()
    public static <T> void createAndExport(HttpServletResponse response, String fileName, List<T> dataList, ExcelColumnWriter<T, Object>... columns) throws IOException {
        // Headers must come before any body bytes, because once the response is committed, changes
        // to its headers no longer reach the client.
        setResponseHeader(response, fileName);
        setFileHeader(response,  columns);
        export(response, dataList, columns);
    }

    public static void setResponseHeader(HttpServletResponse response, String fileName) throws UnsupportedEncodingException {
        final String utf = "UTF-8";
        response.setCharacterEncoding(utf);
        // URLEncoder form-encodes the name together with its suffix, so "my report" is sent as
        // my+report.csv.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName + CSV_SUFFIX, utf));
    }

    @SafeVarargs()
    public static <T> void setFileHeader(HttpServletResponse response, String separator, ExcelColumnWriter<T, Object>... columns) throws IOException {
        final ServletOutputStream os = response.getOutputStream();
        if(null != columns) {
            final StringBuilder buf = new StringBuilder();
            for (ExcelColumnWriter<T, Object> column : columns) {
                // Titles are written without quoting, each followed by the separator, and one CRLF
                // ends the row.
                buf.append(column.getTitle()).append(separator);
            }
            buf.append(CSV_RN);
            IOUtils.write(buf.toString(), os, ENCODING);
        }
    }

    @SafeVarargs()
    public static <T> void setFileHeader(HttpServletResponse response, ExcelColumnWriter<T, Object>... columns) throws IOException {
        setFileHeader(response, CSV_COLUMN_SEPARATOR, columns);
    }

}
