/*
 * Reads a raw resource line by line into one String and ends each line with '\n', for text such as
 * shader sources.
 */
package com.belrerix.libzzors2d.utils.resources;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads raw resources, such as shader sources, as text.
 */
public class TextResourceReader {

    /**
     * The whole resource with its newlines kept.
     */
    public static String readTextFileFromResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        // try-with-resources closes the reader, and with it the raw stream, even when reading
        // fails.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(resourceId)))) {
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                // readLine drops the line terminator, so '\n' is added back. As a result, "\r\n"
                // endings become '\n', and a file with no final newline still ends in one.
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            // Both failures are rethrown as RuntimeException naming the resource id.
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        } catch (Resources.NotFoundException nfe) {
            throw new RuntimeException("Resource not found: " + resourceId, nfe);
        }
        return body.toString();
    }
}
