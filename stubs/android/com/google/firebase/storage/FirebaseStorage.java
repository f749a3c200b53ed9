// Stand-in for Firebase Storage (not served here): a bucket kept on local disk, in a folder under
// the temporary directory; nothing is sent anywhere.
package com.google.firebase.storage;

import java.io.File;

public final class FirebaseStorage {

    private static FirebaseStorage sInstance;

    final File mBucket = new File(System.getProperty("java.io.tmpdir"), "storage-stand-in");

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage();
        }
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
