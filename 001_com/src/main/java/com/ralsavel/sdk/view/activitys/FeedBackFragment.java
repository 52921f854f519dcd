/*
 * Feedback submission form: the user writes a description, picks a feedback type and a question
 * category from list dialogs, optionally fills in phone and contact fields, and attaches up to six
 * photos from the album or the camera. The chosen type and category keep their request values as
 * view tags. Photo paths collect in mSelectList, which the grid adapter reads and the upload loop
 * turns into file parts. Album picks are shown at once and then swapped for compressed copies by a
 * background thread that posts back to the UI thread. A successful submit clears the form, moves
 * the host activity to its own-feedback page and reloads that page.
 */
package com.ralsavel.sdk.view.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.ParamType;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.model.FeedbackInfo;
import com.ralsavel.sdk.util.DensityUtils;
import com.ralsavel.sdk.util.GameConfig;
import com.ralsavel.sdk.util.ImageUtils;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.PhotoPicker;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.adpter.PhotoPickerAdapter;
import com.ralsavel.sdk.view.widget.Loading;
import com.ralsavel.sdk.view.widget.photopicker.PhotoPickerActivity;
import com.ralsavel.sdk.view.widget.photopicker.utils.OtherUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FeedBackFragment extends Fragment implements View.OnClickListener {

    private View contentView;

    private PhotoPickerAdapter adapter = null;
    private GridView sdk_gv_submit_feedback;
    private ImageView sdk_img_select_photo;
    /**
     * Paths of the attached photos, shared with the grid adapter by reference and capped at six by
     * the photo click handler; every change has to go through notifyAdapter so the grid and the
     * add button's margin stay in step.
     */
    private ArrayList<String> mSelectList = new ArrayList<>();
    private PhotoPickerAdapter.OnItemDeleteListener mPickerCallback;

    /**
     * HTML labels rendered through Html.fromHtml; the first three carry a red asterisk for the
     * fields onClick requires, and the phone label has none.
     */
    private final String[] VALUES = new String[]{"<font color='red'>*</font><font color='#333333'>意见描述</font>",
            "<font color='red'>*</font><font color='#333333'>反馈类型</font>",
            "<font color='red'>*</font><font color='#333333'>问题分类</font>",
            "<font color='#333333'>联系电话</font>"
    };

    private TextView mFeedBackType;
    /**
     * Display names and request tags are parallel arrays indexed by the dialog position, so they
     * must keep the same length and order; the same holds for the two question arrays below.
     */
    private final String[] FEEDBACK_TYPES = new String[]{"游戏内问题", "支付问题", "登录问题", "其他问题"};
    private final String[] FEEDBACK_TYPES_TAG = new String[]{"game", "pay", "login", "other"};
    private TextView mQuestionType;
    private final String[] QUESTION_TYPES = new String[]{"咨询或建议", "投诉"};
    private final String[] QUESTION_TYPES_TAG = new String[]{"queryorsuggest", "complain"};
    /**
     * Choices of the most recently opened dialog; the item callback reads options[position] from
     * this field.
     */
    private String[] options;
    private EditText mDesc;
    private EditText mPhone;

    /**
     * Set in onAttach, which runs before onCreateView, so every view lookup can use it.
     */
    private Activity mActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        initView(inflater, container);

        initListener();

        intPickerCallback();
        // intPickerCallback must run first, or the adapter would receive a null delete listener.
        adapter = new PhotoPickerAdapter(mActivity, mSelectList, mPickerCallback);

        sdk_gv_submit_feedback.setAdapter(adapter);

        return contentView;
    }

    /**
     * Its text is sent under the "qq" parameter in feedBackApi.
     */
    private EditText mEmail;

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated against the container with attachToRoot set to false, because a fragment
        // returns its view unattached and the framework adds it.
        contentView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "sdk_fragment_feedback"), container, false);

        //显示图片
        sdk_gv_submit_feedback = (GridView) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_gv_submit_feedback"));
        //反馈类型
        mFeedBackType = (TextView) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_tv_feedback_type"));
        //问题分类
        mQuestionType = (TextView) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_tv_question_type"));
        //意见描述
        mDesc = (EditText) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_edt_desc"));
        //联系电话
        mPhone = (EditText) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_edt_phone"));
        mEmail = (EditText) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_edt_email"));

        TextView descTv = (TextView) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_tv_desc_identity"));
        TextView feedBackTypeTv = (TextView) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_tv_feedback_type_identity"));
        TextView questionTypeTv = (TextView) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_tv_question_type_identity"));
        TextView phoneTv = (TextView) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_tv_phone_identity"));

        descTv.setText(Html.fromHtml(VALUES[0]));
        feedBackTypeTv.setText(Html.fromHtml(VALUES[1]));
        questionTypeTv.setText(Html.fromHtml(VALUES[2]));
        phoneTv.setText(Html.fromHtml(VALUES[3]));
    }

    private void initListener() {
        contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_rl_feedback_type")).setOnClickListener(this);
        contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_rl_question_type")).setOnClickListener(this);
        sdk_img_select_photo = (ImageView) contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_img_select_photo"));
        sdk_img_select_photo.setOnClickListener(this);
        contentView.findViewById(ResourceUtils.getViewId(mActivity, "sdk_btn_submit_feedback")).setOnClickListener(this);

        // A touch on blank areas of the form hides the keyboard; returning false leaves the event
        // unconsumed for other handlers.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });

    }

    private void hideKeyboard() {
        // The window token comes from the focused view; with no focused view the method does
        // nothing.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view
                            .getWindowToken(),
                    0);
        }
    }

    public void intPickerCallback() {
        // The adapter reports a deleted item by position; the list shrinks and notifyAdapter
        // refreshes the grid and the button margin.
        mPickerCallback = new PhotoPickerAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                mSelectList.remove(position);
                notifyAdapter();
            }
        };
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
        // The button margin depends on the list size, so it has to follow every change to the
        // list.
        resetPhotoBtnMargin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 101 is the camera capture started by showCamera: the raw photo in
        // PhotoPicker.cameraFile is compressed into ImageUtils.avatarDir under a
        // millisecond-timestamp name, and that copy is attached.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && PhotoPicker.cameraFile != null) {
                String path = PhotoPicker.cameraFile.getAbsolutePath();
                String cameraPath = ImageUtils.avatarDir + new Date().getTime() + ".jpg";
                ImageUtils.compressImage(path, cameraPath);
                mSelectList.add(cameraPath);
                notifyAdapter();
            }
            // The raw capture is deleted whether the result was OK or cancelled, so only the
            // compressed copy remains.
            if (PhotoPicker.cameraFile != null && PhotoPicker.cameraFile.exists()) {
                PhotoPicker.cameraFile.delete();
            }
        } else if (requestCode == 100) {
            // Request 100 is the album picker from showAlbum, which returns the chosen paths in
            // the "picker_result" extra.
            if (resultCode == Activity.RESULT_OK) {
                final ArrayList<String> selectedPaths = data.getStringArrayListExtra("picker_result");

                final ArrayList<String> compressedPaths = new ArrayList<>();

                // Originals are added and shown right away, so the grid updates without waiting
                // for compression.
                mSelectList.addAll(selectedPaths);
                notifyAdapter();
                for (int i = 0; i < mSelectList.size(); i++) {
                    File f = new File(mSelectList.get(i));
                    Logger.logError("f.length压缩前===》", f.length() + "");
                }

                // Compress pictures larger than 100 KB in the background
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // compressedPaths is filled in the same order as selectedPaths, so
                            // index i in one matches index i in the other; small files keep their
                            // own path.
                            for (int i = 0; i < selectedPaths.size(); i++) {

                                if (new File(selectedPaths.get(i)).length() > 102400) {
                                    String cameraPath = ImageUtils.avatarDir + new Date().getTime() + ".jpg";
                                    ImageUtils.compressImage(selectedPaths.get(i), cameraPath);
                                    compressedPaths.add(cameraPath);
                                } else {
                                    compressedPaths.add(selectedPaths.get(i));
                                }

                            }
                            // The original paths are removed and the processed ones appended, on
                            // the UI thread that the grid reads the list from. Newly picked photos
                            // therefore end up after earlier ones in upload order.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < selectedPaths.size(); i++) {
                                        // remove returns false if the path is no longer in the
                                        // list, for example when the user deleted that photo
                                        // meanwhile, and then no replacement is appended.
                                        if (mSelectList.remove(selectedPaths.get(i))) {
                                            mSelectList.add(compressedPaths.get(i));
                                        }
                                    }
                                    notifyAdapter();
                                }
                            });

                            for (int i = 0; i < mSelectList.size(); i++) {
                                File f = new File(mSelectList.get(i));
                                Logger.logError("f.length压缩后===》", f.length() + "");
                            }

                        } catch (Exception e) {
                            // If compression fails, the exception is only printed and the
                            // uncompressed originals stay in the list.
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        }

    }

    /**
     * Moves the add-photo button down as the grid grows: a 10 dp top margin with no photos, 68 dp
     * for one to three photos, and 160 dp for four or more; for example, a fourth photo switches
     * the margin from 68 to 160 dp.
     */
    public void resetPhotoBtnMargin() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sdk_img_select_photo.getLayoutParams();
        if (mSelectList.size() == 0) {
            params.setMargins(0, DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F));
        } else if (mSelectList.size() > 0 && mSelectList.size() < 4) {
            params.setMargins(0, DensityUtils.dp2px(68.0F), DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F));
        } else {
            params.setMargins(0, DensityUtils.dp2px(160.0F), DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F));
        }
        sdk_img_select_photo.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {

        // The keyboard is hidden on every click, before any dialog or toast appears.
        hideKeyboard();

        final int viewId = view.getId();
        // Submit checks the three required fields in order and stops at the first empty one with a
        // toast; the type and category text stay empty until a choice is picked in the dialog.
        if (viewId == ResourceUtils.getViewId(mActivity, "sdk_btn_submit_feedback")) {

            if (TextUtils.isEmpty(mDesc.getText())) {
                ToastUtils.showToast(mActivity, "请输入您的意见");
                return;
            }

            if (TextUtils.isEmpty(mFeedBackType.getText())) {
                ToastUtils.showToast(mActivity, "反馈类型，选一个呗~");
                return;
            }

            if (TextUtils.isEmpty(mQuestionType.getText())) {
                ToastUtils.showToast(mActivity, "问题分类，选一个呗~");
                return;
            }

            feedBackApi();

            // Returning here skips the dialog code below, which only the three picker buttons use.
            return;
        } else if (viewId == ResourceUtils.getViewId(mActivity, "sdk_rl_feedback_type")) {
            options = FEEDBACK_TYPES;
        } else if (viewId == ResourceUtils.getViewId(mActivity, "sdk_rl_question_type")) {
            options = QUESTION_TYPES;
        } else if (viewId == ResourceUtils.getViewId(mActivity, "sdk_img_select_photo")) {

            // With six photos attached no picker opens; below six, the album is later allowed 6
            // minus the current count, so two attached photos allow four more.
            if ((6 - mSelectList.size()) == 0) {
                ToastUtils.showToast("最多只能上传6张图片！");
                return;
            }

            // Position 0 of these choices opens the album and position 1 opens the camera, as the
            // switch below handles them.
            options = PhotoPicker.choices;
        }


        // One dialog class serves all three pickers; the listener branches on the clicked id
        // captured in viewId.
        final InnerDialog dialog = new InnerDialog(mActivity, options);

        dialog.setOnItemClickListener(new InnerDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (viewId == ResourceUtils.getViewId(mActivity, "sdk_rl_feedback_type")) {
                    // Text and tag are set from the same position, so the shown label and the
                    // value feedBackApi sends always match.
                    mFeedBackType.setText(options[position]);
                    mFeedBackType.setTag(FEEDBACK_TYPES_TAG[position]);
                } else if (viewId == ResourceUtils.getViewId(mActivity, "sdk_rl_question_type")) {
                    mQuestionType.setText(options[position]);
                    mQuestionType.setTag(QUESTION_TYPES_TAG[position]);
                } else if (viewId == ResourceUtils.getViewId(mActivity, "sdk_img_select_photo")) {
                    switch (position) {
                        case 0:
                            int num = 6 - mSelectList.size();
                            showAlbum(num);
                            break;
                        case 1:
                            showCamera();
                            break;
                    }
                }
                // The dialog closes after any choice, including the photo options.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the picker with select_mode 1 and its camera entry hidden, limited to maxNum images;
     * the result returns to onActivityResult under request 100.
     */
    private void showAlbum(int maxNum) {
        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxNum);

        startActivityForResult(intent, 100);
    }

    private void showCamera() {
        // Capture starts only if some app handles ACTION_IMAGE_CAPTURE; the target file is created
        // first and kept in the static PhotoPicker.cameraFile so that onActivityResult can find it
        // when the camera returns.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            PhotoPicker.cameraFile = OtherUtils.createFile(mActivity);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PhotoPicker.cameraFile));
            startActivityForResult(intent, 101);
        } else {
            ToastUtils.showToast("没找到摄像头!");
        }
    }

    /**
     * 提交意见反馈
     */
    public void feedBackApi() {
        // Gathers the form fields, device details and stored game info into one request; photos go
        // as file parts named img[0], img[1] and so on, in mSelectList order.
        RequestParams2 params = new RequestParams2();


        // Tags stay null until a choice is made, in which case the parameter is left out;
        // onClick's text checks normally ensure a choice exists, since text and tag are set
        // together.
        if (mFeedBackType.getTag() != null) {
            params.putText("type", mFeedBackType.getTag().toString());
        }
        if (mQuestionType.getTag() != null) {
            params.putText("cat", mQuestionType.getTag().toString());
        }

        params.putText("qq", mEmail.getText().toString().trim());

        params.putText("mobile", mPhone.getText().toString().trim());
        params.putText("content", mDesc.getText().toString().trim());
        params.putText("sdk_version", DensityUtils.getSdkVersion(mActivity));
        params.putText("phone_type", DensityUtils.getPhoneModel());
        params.putText("sys_type", "android");
        params.putText("sys_version", DensityUtils.getSystemVersion());
        params.putText("imei", DensityUtils.getImei(mActivity));

        // Game name, server and nickname are read from GameConfig and default to empty strings
        // when they are not stored.
        params.putText("game_name", GameConfig.getInstance().getString("game_name", ""));
        params.putText("game_server", GameConfig.getInstance().getString("game_server", ""));
        params.putText("game_nickname", GameConfig.getInstance().getString("game_nickname", ""));

        for (int i = 0; i < mSelectList.size(); i++) {
            File f = new File(mSelectList.get(i));
            Logger.logError("f.length()=====>", f.length() + "");
            params.put(ParamType.TYPE_FILE, "img[" + i + "]", f);
        }

        // The loading dialog opened here is closed in both callbacks.
        Loading.show(mActivity, "正在提交...", false);
        ApiFactory.contentApi().createFeedback(params, new ResultCallback<FeedbackInfo>() {
            @Override
            public void onSuccess(FeedbackInfo response) {
                Loading.dismiss();
                ToastUtils.showToast("提交成功！");

                // On success the form resets, the host switches to page 2 and that page reloads
                // its list; the casts require the host to be FeedBackActivity.
                clearInput();
                ((FeedBackActivity) mActivity).pager.setCurrentItem(2);
                ((FeedBackActivity) mActivity).mQuestionFragment.getMyFeedbackApi();
            }

            @Override
            public void onError(HttpError error) {
                // On error only the loading dialog closes, and all input is kept so the user can
                // submit again.
                Loading.dismiss();
            }
        });
        // The click statistic is reported as soon as the request is sent, before any result
        // arrives.
        StatsApi.reportClickView("submit_feedback");

    }

    /**
     * Only the text fields and photos are reset; the type and category choices stay as they were.
     */
    public void clearInput() {
        mDesc.setText("");
        mEmail.setText("");
        mPhone.setText("");
        mSelectList.clear();
        notifyAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logError("FeedBAckFragment==》", isVisibleToUser + "");

        // Reports a statistics view under the key "feedback" each time the page becomes visible.
        if (isVisibleToUser) {
            StatsApi.reportInlineView("feedback");
        }
    }

    /**
     * List dialog over a string array: each row tap is forwarded to the listener with its
     * position, the caller decides when to dismiss it, and a touch outside closes it.
     */
    public static class InnerDialog extends Dialog {
        private Context mContext;
        private String[] contents;

        public interface OnItemClickListener {
            void onItemClick(AdapterView<?> parent, View view, int position, long id);
        }

        private OnItemClickListener mListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mListener = listener;
        }

        /**
         * init runs in the constructor, so content must already hold the rows to show.
         */
        public InnerDialog(Context context, String[] content) {
            super(context, ResourceUtils.getStyleId(context, "sdk_update_nick_dialog"));
            mContext = context;
            contents = content;
            init();
        }

        private void init() {

            View layout = LayoutInflater.from(mContext)
                    .inflate(ResourceUtils.getLayoutId(mContext, "sdk_dialog_listview"), null);

            ListView listView = (ListView) layout
                    .findViewById(ResourceUtils.getViewId(mContext, "sdk_listview"));

            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                    ResourceUtils.getLayoutId(mContext, "sdk_dialog_list_item"), contents);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Without a listener set, taps on rows do nothing.
                    if (mListener != null) {
                        mListener.onItemClick(parent, view, position, id);
                    }
                }
            });

            setContentView(layout);

            setCanceledOnTouchOutside(true);
        }

    }
}
