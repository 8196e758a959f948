/*
 * An AppCompatActivity that adds no members of its own.
 */
package telrimex.srb.UpdateChecker;

import android.support.v7.app.AppCompatActivity;

public class ActivityUpdateChecker extends AppCompatActivity {
}
