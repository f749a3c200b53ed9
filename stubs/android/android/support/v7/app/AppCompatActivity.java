// Stand-in for the Support Library's AppCompatActivity (android.support.v7, not served), the base
// class of uCrop 2.2.0's UCropActivity: with it the app can name UCropActivity in the Intent that
// starts the crop. The crop screen itself, built on the Support Library, does not run on this host.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
