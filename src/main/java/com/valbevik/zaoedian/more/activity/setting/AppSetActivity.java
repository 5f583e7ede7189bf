/*
 * Runs the settings screen: it toggles image loading without Wi-Fi, checks for an update, clears
 * the cache folder and logs out. The Wi-Fi choice is kept in three places at once: the saved
 * preference, ConstsUtil and the noWifiCanLoad field. setNoWifiLoadImg writes all three together.
 * Cache clearing deletes files on a worker thread and hands the new size to handler, which updates
 * the label on the main thread. Clearing and logging out each wait for confirmation in a
 * DeleteTipDialog.
 */
package com.valbevik.zaoedian.more.activity.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbevik.interfaces.OnUpdateInterfaces;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.ConstsUtil;
import com.valbevik.utils.FileUtil;
import com.valbevik.utils.JpushUtil;
import com.valbevik.utils.PhoneUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.utils.UmengUtil;
import com.valbevik.utils.UpdateManager;
import com.valbevik.widgets.MenuItemView;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;

public class AppSetActivity extends BaseActivity {
	private MenuItemView noWifiLoadImg,checkUpdate;

	private TextView VersionName,CacheSize;
	private boolean noWifiCanLoad = true;
	private Button loginOutBtn;
	private UpdateManager updateManager;
	private SpUtil sharedUtil;
	/**
	 * The handler runs on the thread that created the activity, so it may update CacheSize.
	 * msg.obj must box to Long, or the cast throws ClassCastException.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			long size= (Long)msg.obj;
			CacheSize.setText(size+"/KB");
		}
	};

	@Override
	public void initCreate() {
		setContentView(R.layout.activity_appset);
		noWifiLoadImg=(MenuItemView) findViewById(R.id.noWifiLoadImg, true);
		checkUpdate=(MenuItemView) findViewById(R.id.checkUpdate,true);
		VersionName=(TextView) findViewById(R.id.VersionName, true);
		CacheSize=(TextView) findViewById(R.id.CacheSize, true);
		findViewById(R.id.zed_top_left_btn, true);
		findViewById(R.id.clearCache,true);
		loginOutBtn=(Button) findViewById(R.id.loginOutBtn,true);
		((TextView)findViewById(R.id.zed_top_center_tip)).setText(R.string.app_set);
		// A finished update and a cancel of type 1 both end the whole app. A cancel of type 0 or
		// any other value, and any error, leave the screen open.
		updateManager = new UpdateManager(this, new OnUpdateInterfaces() {
			
			@Override
			public void onUpdateSuccess() {
				UmengUtil.killProcess(AppSetActivity.this);
				ActivityUtil.getInstance().AppExit();	
			}
			
			@Override
			public void onUpdateError(String err) {
			}
			
			@Override
			public void onUpdateCancel(int type) {
				if(type==0){
				}else if(type==1){
					UmengUtil.killProcess(AppSetActivity.this);
					ActivityUtil.getInstance().AppExit();
				}
				
			}
		});

		checkUpdate.setText(getResources().getString(R.string.check_update));
		VersionName.setText(PhoneUtil.getInstance().getVersionName(context)+actionUtil.getURLEnvironment());
		// The size in bytes is divided by 1024. With an integral size this truncates, so 2047
		// bytes shows as 1/KB.
		CacheSize.setText(FileUtil.getInstance().getFileSize(za.getDirPath()) / 1024 + "/KB");
		sharedUtil = new SpUtil(this);
		// Restores the saved choice. setNoWifiLoadImg also writes it back and pushes it to
		// ConstsUtil.
		noWifiCanLoad=sharedUtil.getWifiLoadImg();
		setNoWifiLoadImg(noWifiCanLoad);
		// Visibility is set only here, so the log-out button reflects the login state at the time
		// the screen was created.
		if(za.isLogin()){
			loginOutBtn.setVisibility(View.VISIBLE);
		}else{
			loginOutBtn.setVisibility(View.GONE);
		}
		
	}

	private void setNoWifiLoadImg(boolean canLoad) {
		if (canLoad) {
			noWifiLoadImg.setRightFlag(R.drawable.shi);

		} else {
			noWifiLoadImg.setRightFlag(R.drawable.fou);

		}
		ConstsUtil.getInstance().setIsWifiImg(canLoad);
		noWifiCanLoad = canLoad;
		sharedUtil.saveSetImageAdd(canLoad);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.noWifiLoadImg:// 如果WIFI连接，自动加载大图
			setNoWifiLoadImg(!noWifiCanLoad);
			break;
		case R.id.checkUpdate:// 检查更新
			updateManager.checkUpdateOrNot();
			break;
		case R.id.clearCache:
			final DeleteTipDialog clear=new DeleteTipDialog(this);
			clear.setTitle(getString(R.string.maket_cache));
			clear.show();
			clear.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {
				@Override
				public void sure() {
					wipeCache();
					// The toast appears as soon as the worker thread starts, not when deletion
					// ends. The size label changes later, through handler.
					AppSetActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(context, getString(R.string.wipe_over));

						}
					});

				}
			});
			break;
		case R.id.zed_top_left_btn:
			ActivityUtil.getInstance().finishThisActivity(this);
			break;
		case R.id.loginOutBtn:
			final DeleteTipDialog dialog=new DeleteTipDialog(this);
			dialog.setTitle(getString(R.string.maket_out));
			dialog.show();
			dialog.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {
				@Override
				public void sure() {
					// The steps run in this order: stop the push alias, clear the login, open the
					// login screen, then close this screen and IndexActivity.
					JpushUtil.stopJpushAlias(AppSetActivity.this);
					za.loginOut();
					AppSetActivity.this.startActivity(new Intent(AppSetActivity.this,LoginRegisterActivity.class));
					AppSetActivity.this.finishActivity();
					ActivityUtil.getInstance().finishActivity(IndexActivity.class);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 清理缓存
	 */
	private void wipeCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtil.getInstance().deleteAllFile(za.getDirPath());
				Message msg = Message.obtain();
				// The size is read after deleteAllFile, so the size shown is the one left after
				// clearing.
				msg.obj = FileUtil.getInstance().getFileSize(za.getDirPath()) / 1024;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
