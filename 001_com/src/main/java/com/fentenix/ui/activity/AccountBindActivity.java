/*
 * Screen for binding the current account to a payment account and for listing and removing
 * existing bindings. onCreate inflates the layout, and initViews wires the title bar and bind
 * button. loadAccounts then copies the bind status and open-info entries from the SDKMain
 * singleton, and refreshViews shows or hides the bind prompt and the list. Bind and unbind each
 * pass through a confirmation dialog, a progress bar and an SDKMain request. On success, or on
 * their special return codes, the returned data is stored in SDKMain and reloaded from there.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fentenix.AppContextProvider;
import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.protocol.response.BindingAccountRsp;
import com.fentenix.interfaces.network.protocol.response.UnBindingAccountRsp;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindActivity
		extends BaseActivity
		implements View.OnClickListener {
	private TitleBarManageUI titleBarManager;
	private RelativeLayout backLayout;

	Button bindButton;
	LinearLayout bindingLayout;
	LinearLayout bindedListLayout;
	ListView accountListView;
	/**
	 * Raw list of OpenInfo_Schema entries, rebuilt from SDKMain on each loadAccounts call and
	 * shared by reference with the list adapter.
	 */
	List accountList;
	/**
	 * A value of 1 hides the bind prompt, a value of 2 switches the dialog to a warning text, and
	 * any other value shows the prompt with the default text. If the open schema is null, the
	 * previous value is kept.
	 */
	int bindStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and views are looked up by resource name through ResourceUtils, so each name
		// used here must exist in the packaged resources.
		setContentView(ResourceUtils.getLayoutId(AccountBindActivity.this,
				"ipay_ui_account_bind_layout"));
		initViews();
	}

	/**
	 * Sets the titles and makes the back area finish the activity.
	 */
	private void initTitleBar() {
		View titleView = findViewById(ResourceUtils.getId(this,
				"title_bar"));
		titleBarManager = new TitleBarManageUI(this, titleView);
		titleBarManager.setMasterTitle("账号绑定");
		titleBarManager.setSubTitle("悦付收银台");
		backLayout = (RelativeLayout) titleView
				.findViewById(ResourceUtils.getId(
						AccountBindActivity.this,
						"title_bar_layout_back"));
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountBindActivity.this.finish();
			}
		});
	}

	private void initViews() {
		initTitleBar();
		bindButton = (Button) findViewById(ResourceUtils.getId(this,
				"btn_bind_account"));
		bindButton.setOnClickListener(this);

		bindingLayout = (LinearLayout) findViewById(ResourceUtils
				.getId(this, "ll_account_binding"));
		bindedListLayout = (LinearLayout) findViewById(ResourceUtils
				.getId(this, "ll_account_binded_list"));
		accountListView = (ListView) findViewById(ResourceUtils.getId(
				this, "listview_account_bind"));

		// Must run after the views are found, because refreshViews changes bindingLayout,
		// bindedListLayout and accountListView.
		loadAccounts();
	}

	private void loadAccounts() {
		// A new list on each call, so a reload after bind or unbind replaces the earlier entries
		// instead of adding to them.
		accountList = new ArrayList();
		if ( SDKMain.getInstance().getOpenSchema() != null ) {
			bindStatus = SDKMain.getInstance()
					.getOpenSchema().Bind;
		}
		OpenInfo_Schema[] OInfs = SDKMain.getInstance()
				.getOpenInfoSchema();
		// A null or empty array leaves the list empty, and refreshViews then hides the list
		// section.
		if ( OInfs != null && OInfs.length > 0 ) {
			for ( int i = 0; i < OInfs.length; i++ ) {
				accountList.add(OInfs[i]);
			}
		}
		refreshViews();
	}

	@Override
	public void onClick(View v) {
		// Only the bind button registers this listener, and the id check keeps any other view from
		// opening the bind dialog.
		if ( v.getId() == ResourceUtils.getId(this,
				"btn_bind_account") ) {
			showBindDialog();
		}
	}

	private void refreshViews() {
		// Example: with bindStatus 1 and two entries, the prompt is hidden and a new adapter shows
		// both rows; with status 0 and no entries, only the prompt is shown.
		if ( bindStatus == 1 ) {
			bindingLayout.setVisibility(View.GONE);
		} else {
			bindingLayout.setVisibility(View.VISIBLE);
		}
		if ( accountList.size() > 0 ) {
			bindedListLayout.setVisibility(View.VISIBLE);
			accountListView.setAdapter(new AccountBindListAdapter(
					AccountBindActivity.this, accountList));
		} else {
			bindedListLayout.setVisibility(View.GONE);
		}
	}

	private void showBindDialog() {
		String message = "现在绑定游戏账号，即可享受便捷安全的支付体验";
		// Status 2 picks a message warning that binding now will remove the account's existing
		// link to another payment account.
		if ( bindStatus == 2 )
			message = "当前账号已绑定了其他支付账号，继续绑定当前账号，将解除与其他支付账号的绑定关系";
		// A cancelable dialog: the negative button only closes it, and the positive button closes
		// it first and then starts bindAccount.
		new CommonDialog.Builder(this).setCancelable(true)
				.setTitle("提  示").setMessage(message)
				.setMessageCenter(true)
				.setNegativeButton("取  消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						dialog.cancel();
						dialog = null;
					}
				})
				.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						dialog.cancel();
						dialog = null;
						bindAccount();
					}
				}).show();
	}

	private void bindAccount() {
		// Shows a progress bar that each callback path below dismisses, whether the request
		// succeeds or fails.
		showPrograssBar(this, "", "加载中...");
		SDKMain.getInstance().bindingAccount(new RequestCallback() {

			@Override
			public void onPreExecute() {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExeute(JSONObject js) {
				prograssBarDismiss();
				Logger.log("bind", "----bind----" + js);

				BindingAccountRsp rsp = (BindingAccountRsp) BindingAccountRsp
						.decodeJson(
								BindingAccountRsp.class, js);
				// A null response or header is handled like a connection problem and shows the
				// ipay_network_unconnent string.
				if ( rsp != null
						&& rsp.getmHeader() != null ) {
					///绑定完成
					if ( rsp.getmHeader().RetCode == 0 ) {
						// The returned Open and OInfs are stored in SDKMain before loadAccounts
						// runs, because loadAccounts reads from SDKMain and not from rsp.
						SDKMain.getInstance()
								.updateAccountBindList(
										rsp.Open,
										rsp.OInfs);
						loadAccounts();
						showToastAtCenter("绑定成功");
					} else if ( rsp.getmHeader().RetCode == 3110 ) {
						//同样刷新绑定列表，并提示服务端返回的信息
						SDKMain.getInstance()
								.updateAccountBindList(
										rsp.Open,
										rsp.OInfs);
						loadAccounts();
						showToastAtCenter(rsp
								.getmHeader().ErrMsg);
					} else {
						//提醒错误信息
						showToastAtCenter(rsp
								.getmHeader().ErrMsg);
					}
				} else {
					String msg = ResourceUtils
							.getString(
									AppContextProvider
											.getInstance().getContext(),
									"ipay_network_unconnent");
					showToastAtCenter(msg);
				}
			}

			@Override
			public void onError(JSONObject js) {
				prograssBarDismiss();
				// Defaults for a malformed body. A missing ErrMsg throws before RetCode is read,
				// which leaves ErrMsg empty so the fallback string below is used.
				String ErrMsg = "";
				int RetCode = -1;
				try {
					ErrMsg = js.getString("ErrMsg");
					RetCode = js.getInt("RetCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ( TextUtils.isEmpty(ErrMsg) ) {
					ErrMsg = ResourceUtils
							.getString(
									AppContextProvider
											.getInstance().getContext(),
									"ipay_network_unconnent");
				}
				showToastAtCenter(ErrMsg);
			}

			@Override
			public void dismissPD() {
				prograssBarDismiss();
			}
		});
	}

	/**
	 * Called from the adapter's unbind text. The position indexes accountList, which is the same
	 * list the current adapter was built from.
	 */
	public void unBindingAccount(final int position) {
		new CommonDialog.Builder(this).setCancelable(true)
				.setTitle("提  示").setMessage("您确定解绑与此账号的绑定关系吗？")
				.setMessageCenter(true)
				.setNegativeButton("取  消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						dialog.cancel();
						dialog = null;
					}
				})
				.setPositiveButton("解绑", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						dialog.cancel();
						dialog = null;
						unBinding(position);
					}
				}).show();
	}

	/**
	 * Does nothing for a null or empty list or a null entry. The position must lie within the
	 * list, or get throws.
	 */
	public void unBinding(int position) {
		if ( accountList != null && accountList.size() > 0 ) {
			OpenInfo_Schema openInfo_Schema = (OpenInfo_Schema) accountList
					.get(position);
			if ( openInfo_Schema != null ) {
				showPrograssBar(this, "", "加载中...");
				// The entry's ID tells the server which binding to remove; the response is handled
				// the same way as in bindAccount, with 3111 in place of 3110.
				SDKMain.getInstance().unBindingAccount(
						openInfo_Schema.ID,
						new RequestCallback() {

							@Override
							public void onPreExecute() {

							}

							@SuppressWarnings("unchecked")
							@Override
							public void onPostExeute(
									JSONObject js) {
								prograssBarDismiss();
								Logger.log("unbind",
										"----unbind----"
												+ js);

								UnBindingAccountRsp rsp = (UnBindingAccountRsp) UnBindingAccountRsp
										.decodeJson(
												UnBindingAccountRsp.class,
												js);
								if ( rsp != null
										&& rsp.getmHeader() != null ) {
									///解绑完成
									if ( rsp.getmHeader().RetCode == 0 ) {
										SDKMain.getInstance()
												.updateAccountBindList(
														rsp.Open,
														rsp.OInfs);
										loadAccounts();
										showToastAtCenter("绑定关系已解除");
									} else if ( rsp.getmHeader().RetCode == 3111 ) {
										//同样刷新绑定列表，并提示服务端返回的信息
										SDKMain.getInstance()
												.updateAccountBindList(
														rsp.Open,
														rsp.OInfs);
										loadAccounts();
										showToastAtCenter(rsp
												.getmHeader().ErrMsg);
									} else {
										//提醒错误信息
										showToastAtCenter(rsp
												.getmHeader().ErrMsg);
									}
								} else {
									String msg = ResourceUtils
											.getString(
													AppContextProvider
															.getInstance()
															.getContext(),
													"ipay_network_unconnent");
									showToastAtCenter(msg);
								}
							}

							@Override
							public void onError(
									JSONObject js) {
								// Same error handling as the bind request: the server's ErrMsg is
								// shown, or the network string if that message is absent or empty.
								prograssBarDismiss();
								String ErrMsg = "";
								int RetCode = -1;
								try {
									ErrMsg = js.getString("ErrMsg");
									RetCode = js.getInt("RetCode");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if ( TextUtils
										.isEmpty(ErrMsg) ) {
									ErrMsg = ResourceUtils
											.getString(
													AppContextProvider
															.getInstance()
															.getContext(),
													"ipay_network_unconnent");
								}
								showToastAtCenter(ErrMsg);
							}

							@Override
							public void dismissPD() {
								prograssBarDismiss();
							}
						});
			}
		}
	}
}
