/*
 * Builds and shows the app's dialogs: a plain alert, a two-step new-version flow, and a
 * network-settings prompt that reports the chosen button to a caller callback. The update tip
 * dialog either queues a background download through the controller or, for a forced update, opens
 * the download dialog. The download dialog starts its own DownloadTask and turns listener
 * callbacks into Handler messages to update its progress views. Both update dialogs store
 * themselves in the shared dialog field and size their window from the screen's width and
 * orientation.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.impl.FunctionRouterImpl;
import com.app.core.R;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.ui.ICustomDialogClick;
import com.app.util.MLog;
import com.app.util.Util;

public class DialogBuilder {

	/**
	 * Holds the most recent update dialog; both update methods overwrite it through setDialogs
	 * before showing.
	 */
	private Dialog dialog;
	private static DialogBuilder instance = null;

	/**
	 * Lazily creates the one shared instance on first call, so every caller sees the same dialog
	 * field.
	 */
	public static DialogBuilder Instance() {
		if (instance == null) {
			instance = new DialogBuilder();
		}
		return instance;
	}

	/**
	 * 普通弹出框
	 * 
	 * @param context
	 * @param title
	 * @param position_bt
	 * @param msg
	 */
	public void showDialog(Context context, String title, String position_bt,
			String msg) {
		// A null context or message returns without showing anything.
		if (context == null)
			return;
		if (msg == null)
			return;
		// Any exception from building or showing the alert is swallowed, so a failed show leaves
		// no trace.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title).setMessage(msg)
					.setPositiveButton(position_bt, null).show();
		} catch (Exception e) {
		}
	}

	/**
	 * @return the dialog
	 */
	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * @param dialog the dialog to set
	 */
	public void setDialogs(Dialog dialog) {
		this.dialog = dialog;
	}

	public void showNewVersionTipDialog(final IAppController tasksController,
			final UpdateP version, final ICustomDialogClick dialogClick) {
		final Activity context = tasksController.getCurrentActivity();
		// Skips the tip when the current activity is finishing, since its window can no longer
		// host a dialog.
		if (context.isFinishing())
			return;
		if (TextUtils.isEmpty(version.file_url)) {
			// 新版软件下载路径为空则不提示
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		setDialogs(dialog);
		// Not cancelable, so only the two buttons close it; with a forced update only the update
		// button remains.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.update_dialog_tip);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
		TextView txtTitle = (TextView) dialog
				.findViewById(R.id.txt_update_tip_title);
		TextView txtMsg = (TextView) dialog
				.findViewById(R.id.txt_update_tip_feature);
		if (null != txtTitle) {
			// An empty version name falls back to the default title; otherwise the name is
			// formatted into the update title string.
			if (TextUtils.isEmpty(version.version_name)) {
				txtTitle.setText(context.getResources().getString(
						R.string.update_title_default));
			} else {
				txtTitle.setText(String.format(context
						.getResources().getString(R.string.update_title),
						version.version_name));
			}
		}
		if (txtMsg != null && !TextUtils.isEmpty(version.feature)) {
			txtMsg.setText(version.feature);
		}
		View btnView = dialog.findViewById(R.id.btn_update_tip_update);
		final View btnInstallView = dialog
				.findViewById(R.id.btn_update_tip_ignore);
		// A force_update of 1 hides the ignore button; any other value shows it.
		if (version.force_update == 1) {
			btnInstallView.setVisibility(View.GONE);
		} else {
			btnInstallView.setVisibility(View.VISIBLE);
		}
		// Ignore path: dismisses, tells the function router the update dialog is closed, then
		// reports index 1 to the caller.
		btnInstallView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				FunctionRouterImpl functionRouterImpl = (FunctionRouterImpl) ControllerFactory
						.getAppController().getFunctionRouter();
				functionRouterImpl.updateDialogChange(false);
				if (dialogClick != null) {
					dialogClick.onClick(null, 1);
				}

			}
		});
		btnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forced updates go to the download dialog, which stays open during the download;
				// other updates queue a notifying, auto-installing download through the controller
				// and clear the router's dialog flag.
				if (version.force_update == 1) {
					showNewVersionDownDialog(tasksController, version);
				} else {
					DownloadTask newTask = new DownloadTask();
					newTask.setAutoOpenInstall(true);
					newTask.setName(Util.getAppName(context)+" "+version.version_name);
					// The resolved URL is written back into version, so later readers of file_url
					// see the resolved form.
					version.file_url = RuntimeData.getInstance().getURL(
							version.file_url);
					newTask.setUrl(version.file_url);
					newTask.setNeedNotify(true);
					newTask.setIconResourceId(RuntimeData.getInstance()
							.getAppConfig().iconResourceId);
					tasksController.downSoft(newTask);
					((FunctionRouterImpl) ControllerFactory.getAppController().getFunctionRouter())
							.updateDialogChange(false);
				}
				dialog.dismiss();
				// Reports index 0 to the caller after either update path.
				if (dialogClick != null) {
					dialogClick.onClick(null, 0);
				}

			}
		});

		// show() throws BadTokenException when the activity's window token is no longer valid; the
		// method then returns before the router flag is set or the window is sized.
		try {
			dialog.show();
			FunctionRouterImpl functionRouterImpl = (FunctionRouterImpl) ControllerFactory
					.getAppController().getFunctionRouter();
			functionRouterImpl.updateDialogChange(true);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
			return;
		}
		/*
		 * 设置dialog大小以及显示效果
		 */
		android.view.WindowManager.LayoutParams layoutParams = dialog
				.getWindow().getAttributes();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Portrait uses 80% of the screen width and landscape 50%; for example a 1080-pixel-wide
		// portrait screen gives a 864-pixel dialog.
		if (height > width) {
			layoutParams.width = (int) (width * 0.8);
		} else {
			layoutParams.width = (int) (width * 0.5);
		}
		dialog.getWindow().setAttributes(layoutParams);
	}

	@SuppressLint("HandlerLeak")
	public void showNewVersionDownDialog(final IAppController tasksController,
			final UpdateP version) {
		// Same guards as the tip dialog: no dialog for a finishing activity or an empty download
		// URL.
		final Activity context = tasksController.getCurrentActivity();
		if (context.isFinishing())
			return;
		if (TextUtils.isEmpty(version.file_url)) {
			// 新版软件下载路径为空则不提示
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		setDialogs(dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.update_dialog_down);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
		TextView txtTitle = (TextView) dialog
				.findViewById(R.id.txt_update_down_title);
		TextView txtTime = (TextView) dialog
				.findViewById(R.id.txt_update_down_time);
		TextView txtSpeed = (TextView) dialog
				.findViewById(R.id.txt_update_down_speed);
		final Button btnInstall = (Button) dialog
				.findViewById(R.id.btn_update_down_install);
		// The install button stays hidden until a success message or a zero remaining time shows
		// it.
		btnInstall.setVisibility(View.GONE);
		final ProgressBar pbgDown = (ProgressBar) dialog
				.findViewById(R.id.pgb_update_down);
		pbgDown.setMax(100);
		String ver = "V" + version.version_name;
		String titleString = TextUtils.isEmpty(version.version_name) ? context
				.getResources().getString(R.string.update_title_default)
				: String.format(context.getResources().getString(
						R.string.update_title_down), ver);
		if (null != txtTitle) {
			txtTitle.setText(titleString);
		}
		// The Handler uses the looper of the thread that built the dialog, so listener callbacks
		// reach the views through messages: 0 success, 1 failure, 2 progress.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) { // 下载完成
					if (msg.obj != null) {
						DownloadTask ts = (DownloadTask) msg.obj;
						btnInstall.setVisibility(View.VISIBLE);
						pbgDown.setVisibility(View.GONE);
						txtTime.setVisibility(View.GONE);
						txtSpeed.setVisibility(View.GONE);
						String title = String.format(
								context.getString(R.string.update_down_success), ts.getName());
						txtTitle.setText(title);
					}
				} else if (msg.what == 1) {
					// Failure closes the dialog and shows a long toast.
					dialog.dismiss();
					Toast.makeText(context,
							context.getString(R.string.update_fail), Toast.LENGTH_LONG)
							.show();
				} else if (msg.what == 2) { // 下载中
					if (msg.obj == null)
						return;
					final DownloadTask ts = (DownloadTask) msg.obj;
					// Multiplying by 100L keeps the product in long arithmetic; 400 of 1000 bytes
					// gives 40.
					int proCurr = (int) (ts.getDownloadFinishedSize() * 100L / ts
							.getDownloadTotalSize());
					pbgDown.setProgress(proCurr);
					// Remaining size divided by speed; with 600 units left at 100 per second this
					// gives 6.0, which is also formatted for display.
					float time = ((float) ts.getDownloadTotalSize() - ts
							.getDownloadFinishedSize())
							/ ts.getDownloadSpeed();
					String formatTime = Util.formatTime((int) time, context
							.getString(R.string.notify_time_second), context
							.getString(R.string.notify_time_minute));
					txtTime.setText(formatTime);
					String speed = Util.formatSpeed(ts.getDownloadSpeed());
					txtSpeed.setText(speed);

					MLog.d("XX", "下载剩余时间:" + time + "秒");
					// A remaining time of zero or less switches the dialog to its finished state
					// even before the success callback arrives.
					if (time <= 0) {
						btnInstall.setVisibility(View.VISIBLE);
						pbgDown.setVisibility(View.GONE);
						txtTime.setVisibility(View.GONE);
						txtSpeed.setVisibility(View.GONE);
						txtTitle.setText("下载完成");
					}
				}
			}
		};
		final DownloadTask task = new DownloadTask();
		task.setName(ver);
		// The URL is resolved before the task is queued, and the task is named only by the
		// "V"-prefixed version string.
		version.file_url = RuntimeData.getInstance().getURL(version.file_url);
		task.setUrl(version.file_url);
		DownloadManager.getInstance().addDownloadTask(task,
				new DownloadListener() {

					@Override
					public void onDownloadUpdated(DownloadTask ts) {
						if (MLog.debug) {
							MLog.d("XX",
									"下载:getDownloadTotalSize:"
											+ ts.getDownloadTotalSize()
											+ ",getDownloadFinishedSize:"
											+ ts.getDownloadFinishedSize()
											+ ",getDownloadSpeed:"
											+ ts.getDownloadSpeed());
						}
						Message msg = new Message();
						msg.what = 2;
						msg.obj = ts;
						handler.sendMessage(msg);
					}

					@Override
					public void onDownloadSuccessed(DownloadTask ts) {
						// On success the APK is opened for install right away, the listener is
						// detached, and the handler then reveals the install button.
						Util.openAPK(context, ts.getDownloadSavePath());
						DownloadManager.getInstance().removeDownloadTaskListener(ts);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = ts;
						handler.sendMessage(msg);
					}

					@Override
					public void onDownloadStart(DownloadTask ts) {

					}

					@Override
					public void onDownloadResumed(DownloadTask ts) {

					}

					@Override
					public void onDownloadPaused(DownloadTask ts) {

					}

					@Override
					public void onDownloadFailed(DownloadTask ts) {
						// Detaches the listener first so no further updates reach the dismissed
						// dialog.
						DownloadManager.getInstance().removeDownloadTaskListener(ts);
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onDownloadCanceled(DownloadTask ts) {

					}

					@Override
					public void onDownloadRetry(DownloadTask ts) {

					}
				});
		btnInstall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reopens the installer for the downloaded file, then ends the whole process with
				// System.exit.
				Util.openAPK(context, task.getDownloadSavePath());
				System.exit(0);
			}
		});
		/*
		 * 设置dialog大小以及显示效果
		 */
		dialog.show();
		android.view.WindowManager.LayoutParams layoutParams = dialog
				.getWindow().getAttributes();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Portrait uses 90% of the screen width here, wider than the tip dialog; landscape stays
		// at 50%.
		if (height > width) {
			layoutParams.width = (int) (width * 0.9);
		} else {
			layoutParams.width = (int) (width * 0.5);
		}
		dialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Every text argument is a string resource id; the dialog is not cancelable, so only its
	 * buttons close it.
	 */
	public void openNetSettingDialog(int title, int msg, int position_bt,
			int negative_bt, Context context, final ICustomDialogClick icdc) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton(position_bt,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 让客户处理操作
						try {
							// The positive button reports index 0, with any exception from the
							// callback caught and printed; the negative button reports index 1
							// without that guard.
							icdc.onClick(null, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(negative_bt,
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						icdc.onClick(null, 1);
					}
				});
		Dialog alertDialog = builder.create();
		alertDialog.show();
	}
}
