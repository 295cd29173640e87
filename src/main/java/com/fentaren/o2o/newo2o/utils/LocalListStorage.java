/*
 * Saves a list to an app-private file with Java serialization and reads it back. The file name is
 * the only link between the two calls, so a reader must use the name the writer used.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把列表序列化存到应用私有文件中，元素须可序列化
 */
public class LocalListStorage<T> {

    public boolean writeListIntoLocal(Context context, String fileName, List<T> list) {
        // MODE_PRIVATE replaces any earlier file of that name. An element that cannot be
        // serialized raises NotSerializableException, which is an IOException, so the call returns
        // false.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            // Copying into an ArrayList means the stored object is an ArrayList whatever list type
            // came in. A null list throws NullPointerException here, and that is not caught.
            out.writeObject(new ArrayList<>(list));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读不到或格式不对时返回null
     */
    @SuppressWarnings("unchecked")
    public List<T> readListFromLocal(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            // The cast is unchecked, so element types are only checked when the caller uses them.
            // A missing file raises FileNotFoundException and so gives null.
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
