package com.torvetix.io;

import com.torvetix.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Utility class for providing methods for handling zip files.
 */
public class Zip {

    /**
     * Unzips a file into destination
     *
     * @param archive
     *            path and name of archive
     * @param destination
     *            target folder, created when missing
     * @throws java.io.IOException
     *             when the operation something fails while unzipping
     */
    public static void unzip(File archive, File destination) throws IOException {
        // If destionation doesn't exists create it
        if (!(destination.exists()))
            destination.mkdir();

        // The ZipFile object handles all the unzipping
        ZipFile zipFile = new ZipFile(archive);
        try {
            // One buffer is reused for every entry.
            byte[] buffer = new byte[16384];

            // gather all entries of the archive
            List<ZipEntry> list = getZipEntries(zipFile);

            // for each entry
            for (ZipEntry entry : list) {
                // get name of entry
                String entryName = entry.getName();

                // resolve the entry inside destination
                File entryFile = resolveInside(destination, entryName);

                // save every directory for creation
                File destFile = buildDirectoryHierarchyFor(entryName, destination);
                // The entry's directory part is checked as well, so the mkdirs below can never
                // create folders outside the destination. A bad entry throws before anything is
                // written.
                resolveInside(destination,
                    destFile.getPath().substring(destination.getPath().length()));

                // create all the folders required for extracting the file
                if (!destFile.exists())
                    destFile.mkdirs();

                // unzip only files, folders have been created before
                if (!(entry.isDirectory())) {
                    // extract entry to destination
                    BufferedOutputStream os = new BufferedOutputStream(
                        new FileOutputStream(entryFile));

                    InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));

                    try {
                        int readBytes;

                        // read() returns -1 at the end of the entry, which ends the loop.
                        while ((readBytes = is.read(buffer)) > 0) {
                            os.write(buffer, 0, readBytes);
                        }
                        // Flushed here, so a failed write of the last bytes (a full disk) throws.
                        os.flush();
                    } finally {
                        // Both streams are closed after each entry, also when reading or writing
                        // fails, so handles do not build up across the archive.
                        IOUtils.close(os);
                        IOUtils.close(is);
                    }
                }
            }
        } finally {
            // The archive is closed after every call, also a failing one.
            zipFile.close();
        }
    }

    /**
     * Entries are collected in the archive's own order.
     */
    private static List<ZipEntry> getZipEntries(ZipFile zipFile) {
        List<ZipEntry> result = new Vector<ZipEntry>();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        // for each zip entry
        while (entries.hasMoreElements())
            // add entry to list
            result.add(entries.nextElement());

        return result;
    }

    /**
     * Resolves the entry against the destination using canonical paths and rejects anything that
     * is not the destination or inside it. For destination /out, "../x" resolves to /x and is
     * rejected. The trailing separator keeps /outer from counting as inside /out.
     */
    private static File resolveInside(File destDirectory, String entryName) throws IOException {
        File target = new File(destDirectory, entryName);
        String base = destDirectory.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix))
            throw new IOException("Entry is outside of the target folder: " + entryName);
        return target;
    }

    private static File buildDirectoryHierarchyFor(String entryName, File destDirectory) {
        // "a/b/c.txt" gives "a/b/". A name with no '/' gives "", which is the destination itself.
        String internalPathToEntry = entryName.substring(0, entryName.lastIndexOf('/') + 1);
        return new File(destDirectory, internalPathToEntry);
    }

    /**
     * Zips a file or folder
     *
     * @param source
     *            source file or folder to zip. Can't be null. Have to exist.
     * @param destination
     *            will contain the zipped file. Can't be null.
     * @throws java.io.IOException
     */
    public static void zip(File source, File destination) throws IOException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(destination));
            // Starting from new File("") makes entry names begin with a separator, for example
            // "/name" for a single file. Folder levels are joined with File.separator, but "/"
            // always comes before the file name.
            if (source.isDirectory())
                addFolderToZip(new File(""), source, zos);
            else
                addToZip(new File(""), source, zos);
            // Writes the archive's end here, so a failed write (a full disk) throws.
            zos.finish();
        } finally {
            // The stream is closed even when adding fails, which can leave a partial archive at
            // destination.
            IOUtils.close(zos);
        }
    }

    private static void addToZip(File path, File source, ZipOutputStream zipStream)
        throws IOException {

        // when needed recursively call addFolderToZip for each sub folder.
        if (source.isDirectory())
            addFolderToZip(path, source, zipStream);

        // Or add file to zip
        else {

            // Create buffer for reading the file
            byte[] buffer = new byte[1024];
            FileInputStream in = null;

            try {
                // opening file
                in = new FileInputStream(source);

                // Add ZIP entry to output stream.
                zipStream.putNextEntry(new ZipEntry(path + "/" + source.getName()));

                // Transfer bytes from input file to the ZIP file
                int length;
                while ((length = in.read(buffer)) > 0) {
                    zipStream.write(buffer, 0, length);
                }
            } finally {
                // The input file is closed even if writing fails. The open entry is closed by the
                // next putNextEntry or by closing the stream.
                IOUtils.close(in);
            }
        }
    }

    private static void addFolderToZip(File path, File folder, ZipOutputStream zipStream)
        throws IOException {

        // An empty folder adds no entry to the archive.
        for (File file : folder.listFiles()) {
            addToZip(new File(path.getPath() + File.separator + folder.getName()),
                new File(folder.getPath() + File.separator + file.getName()), zipStream);
        }

    }
}
