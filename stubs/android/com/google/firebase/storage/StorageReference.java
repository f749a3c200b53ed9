// Stand-in for the Firebase Storage StorageReference (not served here): a path in the local bucket.
// putFile copies a file: Uri there; getDownloadUrl answers with the file: Uri of the stored copy.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage mStorage;
    private final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    public StorageReference child(String pathString) {
        String path = (mPath + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(mStorage, path);
    }

    /** Uploads the file behind a file: Uri; the task's result is this reference, now holding it. */
    public Task<StorageReference> putFile(Uri uri) {
        if (mPath.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("cannot upload to the bucket root"));
        }
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            return Tasks.forException(new IOException("only file: Uris can be read here: " + uri));
        }
        File stored = new File(mStorage.mBucket, mPath);
        try {
            stored.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(this);
    }

    public Task<Uri> getDownloadUrl() {
        File stored = new File(mStorage.mBucket, mPath);
        if (mPath.isEmpty() || !stored.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + mPath));
        }
        return Tasks.forResult(Uri.fromFile(stored));
    }
}
