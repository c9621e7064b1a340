/*
 * Resolves a named file under a base location and writes string data to a file.
 */
package io.unico.sdk.capture;

import java.io.File;

public interface FileStore {
    File resolve(File base, String name);
    void write(File location, String data);
}
