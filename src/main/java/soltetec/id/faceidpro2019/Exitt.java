/*
 * Asks whether to leave: btnYes calls finishAffinity, ending this activity and every activity
 * below it with the same task affinity, while btnNo finishes only this one.
 */
package soltetec.id.faceidpro2019;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Exitt extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exitt);
        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishAffinity();
            }
        });
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
}
