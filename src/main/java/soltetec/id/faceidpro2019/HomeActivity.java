/*
 * Home screen: on API 23 and later it asks for the camera permission. It then starts LockActivity
 * with an int SETUP extra, 1 from the set-up button and 0 from the lock button. The lock button
 * opens the lock only once the boolean SETUP in the private preferences file myPref is true; until
 * then it shows a toast.
 */
package soltetec.id.faceidpro2019;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        findViewById(R.id.btnSetup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openLock(1);
            }
        });
        findViewById(R.id.btnLock).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Read on every click, so a flag saved by a finished set-up counts without
                // recreating this activity.
                if (getSharedPreferences("myPref", MODE_PRIVATE).getBoolean("SETUP", false)) {
                    openLock(0);
                } else {
                    Toast.makeText(HomeActivity.this, "Set up the face lock first.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openLock(int setup) {
        Intent intent = new Intent(HomeActivity.this, LockActivity.class);
        intent.putExtra("SETUP", setup);
        startActivity(intent);
    }
}
