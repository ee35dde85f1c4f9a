/*
 * Handles the result broadcast of a PackageInstaller upgrade session. When the system needs the
 * user to confirm, it launches the confirmation screen carried in the intent. Otherwise it maps
 * the status code to a Chinese message and shows it as a long toast.
 */
package xyz.lg409601.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.Toast;

/**
 * 升级安装结果广播接收器
 * - status=PENDING_USER_ACTION 时自动弹出系统确认界面
 */
public class InstallResultReceiver extends BroadcastReceiver {

    public static final String ACTION = "xyz.lg409601.tv.INSTALL_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // MIN_VALUE is the default, so a broadcast without a status extra falls through to the
        // default branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                Integer.MIN_VALUE);
        String msg;
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                try {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        // A receiver's context is not an activity, so the new task flag is
                        // required to start the confirmation screen.
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirm);
                        // Returning skips the toast while the user's decision is still pending.
                        return;
                    }
                } catch (Throwable ignored) {}
                // This is reached when the confirmation intent is missing or launching it threw.
                msg = "请在系统界面确认安装";
                break;
            case PackageInstaller.STATUS_SUCCESS:
                msg = "升级包已安装";
                break;
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
                msg = "系统阻止了安装，请允许本应用安装未知来源应用";
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                msg = "安装已取消";
                break;
            case PackageInstaller.STATUS_FAILURE_INVALID:
                msg = "升级包无效";
                break;
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
                msg = "安装冲突：签名或版本不一致";
                break;
            case PackageInstaller.STATUS_FAILURE_STORAGE:
                msg = "存储空间不足";
                break;
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                msg = "升级包与本机不兼容";
                break;
            default:
                // An unlisted status is shown with its raw code, for example "(-2147483648)" when
                // no status was sent.
                msg = "安装未完成（" + status + "）";
                break;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
