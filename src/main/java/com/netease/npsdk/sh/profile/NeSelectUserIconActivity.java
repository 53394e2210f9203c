/*
 * Lets the user pick a new avatar from a server-provided list and save it to their profile.
 * initView starts a worker thread that fetches and parses the list into mList, then hands off to
 * mHandler on the main looper, which fills the grid or shows an error toast. Tapping a cell
 * records mPosition and, through another handler message, enables the save label. Saving sends a
 * profile update with the chosen URL; on success UserInfo's avatar URL is updated and the screen
 * finishes, which the profile screen shows when it resumes.
 */
package com.netease.npsdk.sh.profile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.profile.adapter.NeSelectUserIconAdapter;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeSelectUserIconActivity extends BaseActivity {

    private GridView mGridView;
    private NeSelectUserIconAdapter mAdapter;

    private ImageView imBack;
    private TextView tvSave;
    /**
     * Full avatar URLs, written only by the loader thread and read on the main thread once
     * MSG_SUCCESS is delivered.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Index into mList of the tapped cell; it stays 0 until a tap, but save is enabled only after
     * one.
     */
    private int mPosition;

    /**
     * Message codes for mHandler: MSG_SAVE enables saving, MSG_SUCCESS builds the grid, MSG_FAIL
     * shows an error toast.
     */
    private final int MSG_SAVE = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAIL = 3;

    /**
     * Bound to the main looper so the loader thread can pass results to code that touches views,
     * which Android allows only on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    // The adapter and click listener are created only after the list has loaded,
                    // so taps cannot reach an empty mList.
                    mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Highlights the tapped cell in the adapter, then posts MSG_SAVE so
                            // the save label becomes enabled.
                            mAdapter.selectItem(position);
                            mPosition = position;
                            Message msg = Message.obtain();
                            msg.what = MSG_SAVE;
                            msg.arg1 = position;
                            mHandler.sendMessage(msg);

                            LogHelper.log("postion+++++++++" + position);
                        }
                    });
                    break;
                case MSG_FAIL:
                    // obj holds the server's message only on the non-zero code path; every other
                    // failure uses sendEmptyMessage, so obj is null and the generic network-error
                    // string is shown.
                    String rst = (String) msg.obj;
                    if (!TextUtils.isEmpty(rst)) {
                        Toast.makeText(getApplicationContext(), rst,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                ResourceUtils
                                        .getString(getApplicationContext(),
                                                "toastmsg_network_error"),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_SAVE:
                    // Turns the save label white and clickable.
                    tvSave.setTextColor(Color.parseColor("#ffffff"));
                    tvSave.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_select_user_icon"));

        initView();
    }

    private void initView() {
        mGridView = (GridView) findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));

        imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);

        tvSave = (TextView) findViewById(ResourceUtils.getResourceId(this, "save"));
        // Disabled until a cell is chosen, so save never runs without a selection.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);

        // The request runs off the main thread because Android rejects network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtils.executeHttpGet(NPConst.GET_USER_AVATARS);

                // Expects an object with code 0 and data holding baseUrl and a list of strings;
                // each URL is baseUrl plus an entry, so baseUrl "B/" with list ["1.png", "2.png"]
                // gives "B/1.png" and "B/2.png". A missing baseUrl becomes an empty prefix. An
                // empty reply, missing data, empty list or parse error all post MSG_FAIL.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        if (code == 0) {
                            JSONObject obj = object.optJSONObject("data");
                            if (obj != null) {
                                String baseUrl = obj.optString("baseUrl");
                                JSONArray array = obj.optJSONArray("list");
                                if (array != null && array.length() > 0) {
                                    int size = array.length();
                                    for (int i = 0; i < size; ++i) {
                                        mList.add(baseUrl + array.optString(i));
                                    }

                                    if (mList != null && mList.size() > 0) {
                                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                                    } else {
                                        mHandler.sendEmptyMessage(MSG_FAIL);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(MSG_FAIL);
                                }
                            } else {
                                mHandler.sendEmptyMessage(MSG_FAIL);
                            }
                        } else {
                            // A non-zero code forwards the server's msg text so the toast can show
                            // it.
                            Message msg = Message.obtain();
                            msg.what = MSG_FAIL;
                            msg.obj = object.optString("msg");
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_FAIL);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
            }
        }).start();
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "save")) {
            // The dialog stays up until the response callback, which dismisses it first on every
            // outcome.
            final LoadingDialog mLoadingDialog = new LoadingDialog(NeSelectUserIconActivity.this);
            mLoadingDialog.show();

            // The request carries an empty string and the URL at mPosition.
            UpdateProfileReqChunk updateProfileChunk = new UpdateProfileReqChunk("", mList.get(mPosition));
            ComReq cq = new ComReq();
            cq.request(getApplicationContext(),
                    ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false,
                    updateProfileChunk,
                    NPSdkProtocol.UPDATE_PROFILE_REQ,
                    NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR reader, String notes) {
                            mLoadingDialog.dismiss();
                            if (result) {
                                // Result code 0 means saved; any other code shows the returned
                                // message if it is non-empty, and the screen stays open for
                                // another try.
                                int result_code = reader.readU8();
                                String msg = reader.readUTF8AsStringWithULEB128Length();
                                if (result_code == 0) {
                                    Toast.makeText(getApplicationContext(),
                                            "保存成功",
                                            Toast.LENGTH_SHORT).show();
                                    // NeProfilePortActivity reads this value in onResume to show
                                    // the new avatar.
                                    UserInfo.setAvatarUrl(mList.get(mPosition));
                                    NeSelectUserIconActivity.this.finish();
                                } else {
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(getApplicationContext(), msg,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                // A false result means the request itself failed, so only the
                                // generic network-error text can be shown.
                                Toast.makeText(
                                        getApplicationContext(),
                                        ResourceUtils
                                                .getString(getApplicationContext(),
                                                        "toastmsg_network_error"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        }
    }
}
