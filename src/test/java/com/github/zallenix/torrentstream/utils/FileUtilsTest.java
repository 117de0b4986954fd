/*
 * Exercises FileUtils against real files in a JUnit temporary folder: saving bytes and text with
 * append or overwrite, loading from a path or a stream, creating directories, and the three delete
 * helpers. The first test is one chain in which each step reads or removes what the step before it
 * left. The other two tests cover paths where nothing can be read, made or deleted.
 */
package com.github.zallenix.torrentstream.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void savesLoadsAndDeletesRealFiles() throws Exception {
        // Paths are passed as plain strings, and the TemporaryFolder rule removes the whole folder
        // after each test.
        String bytes = new File(temp.getRoot(), "data.bin").getPath();
        FileUtils.save(bytes, new byte[]{1, 2}, false);
        FileUtils.save(bytes, new byte[]{3}, true);
        // A plain save of 1,2 followed by an append of 3 reads back as 1,2,3. The next save
        // without append replaces all of it with just 9.
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtils.load(bytes));
        FileUtils.save(bytes, new byte[]{9}, false);
        assertArrayEquals(new byte[]{9}, FileUtils.load(bytes));

        String text = new File(temp.getRoot(), "notes.txt").getPath();
        FileUtils.saveText(text, "a\n", false);
        FileUtils.saveText(text, "b", true);
        // Loading text by path drops the line break of "a\n" and gives "ab", while the stream
        // overload keeps it and gives "a\nb", so the two readers treat line ends differently.
        assertEquals("ab", FileUtils.loadText(text));
        assertEquals("a\nb", FileUtils.loadText(FileUtils.loadInputStream(text)));

        File tree = new File(temp.getRoot(), "tree/one/two");
        assertTrue(FileUtils.createDir(tree.getPath()));
        // createDir also returns true when the whole tree already exists.
        assertTrue(FileUtils.createDir(tree.getPath()));
        FileUtils.save(new File(tree, "f").getPath(), new byte[]{1}, false);
        File top = new File(temp.getRoot(), "tree");
        // With false, delDir empties the tree but keeps the top directory. With true, the top
        // directory goes as well.
        FileUtils.delDir(top.getPath(), false);
        assertTrue(top.isDirectory());
        assertEquals(0, top.list().length);
        FileUtils.delDir(top.getPath(), true);
        assertFalse(top.exists());

        assertTrue(FileUtils.createDir(tree.getPath()));
        FileUtils.save(new File(tree, "f").getPath(), new byte[]{1}, false);
        assertTrue(FileUtils.recursiveDelete(top));
        assertFalse(top.exists());
    }

    @Test(expected = IOException.class)
    public void loadingAMissingFileThrows() throws Exception {
        FileUtils.load(new File(temp.getRoot(), "missing").getPath());
    }

    @Test
    public void nothingIsMadeOrDeletedWhereItCannotBe() throws Exception {
        File file = temp.newFile("plain");
        // No directory can be made beneath a plain file, so createDir reports false. Both delete
        // helpers report false for a path that does not exist.
        assertFalse(FileUtils.createDir(new File(file, "sub").getPath()));
        assertFalse(FileUtils.delAllFile(new File(temp.getRoot(), "missing").getPath()));
        assertFalse(FileUtils.recursiveDelete(new File(temp.getRoot(), "missing")));
    }
}
