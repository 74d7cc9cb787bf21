/*
 * Checks two ways of storing data on the device. Save_Read_Controller writes text in the
 * background and reports the saved path through a callback. FileCache writes bytes under a URL
 * key, and the test reads them back through a copy of the cache restored by Java serialization.
 */
package com.fenvatix.net.DataCache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.tools.utils.FileTools;
import com.lanrilix.res.Res;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saving to and reading back from the device's files. */
@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

    /** A text longer than 64 KB is saved in the background and reads back whole. */
    @Test
    public void saveStringRoundTrip() throws Exception {
        Save_Read_Controller saver = new Save_Read_Controller(RuntimeEnvironment.getApplication());
        // The callback adds its reply to this one-slot queue, so the test can wait up to 10
        // seconds for the background save to finish.
        BlockingQueue<PadMessage> done = new ArrayBlockingQueue<>(1);
        // 70000 ASCII characters plus one CJK character exceed 64 KB and end in a multi-byte
        // character, so a truncated or mis-encoded file would not read back equal.
        String text = "x".repeat(70000) + "文";
        String path = saver.SaveString(done::add, new PadMessage(1), text, false, "note.txt");
        PadMessage reply = done.poll(10, TimeUnit.SECONDS);
        // The reply text is the save_path_wzg string formatted with the path that SaveString
        // returned.
        assertEquals(RuntimeEnvironment.getApplication().getString(Res.string.save_path_wzg, path), saver.getResponseData_String(reply));
        assertEquals(text, FileTools.GetInstance().readString(path));
        saver.Destory();
    }

    /** Files written through the cache are found again, also after its index was serialized. */
    @Test
    public void fileCacheRoundTrip() throws Exception {
        FileCache cache = new FileCache();
        cache.SetCachePath(FileTools.GetInstance().getCacheDir() + "/fc/");
        byte[] data = {1, 2, 3};
        cache.Write("http://img.example/a.jpg", data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(cache);
        }
        // The restored cache must still map the URL to the file that was written before
        // serialization.
        FileCache back = (FileCache) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertArrayEquals(data, back.Read_ToBytes("http://img.example/a.jpg"));
    }
}
