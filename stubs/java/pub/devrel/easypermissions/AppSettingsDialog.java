/*
 * Stand-in for EasyPermissions' AppSettingsDialog (see EasyPermissions.java in this folder): a
 * dialog that leads to the app's page in the system settings.
 */
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {

    private final Fragment host;

    private AppSettingsDialog(Fragment host) {
        this.host = host;
    }

    public void show() {
        Context context = host.getContext();
        // The settings screen is opened with startActivity, so no result with the library's
        // settings request code comes back to the fragment, unlike EasyPermissions.
        new AlertDialog.Builder(context)
                .setTitle("Permissions needed")
                .setMessage("Open this app's settings to allow the permissions it needs.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> host.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Fragment host;

        public Builder(Fragment host) {
            this.host = host;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(host);
        }
    }
}
