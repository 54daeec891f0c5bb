/*
 * Lets the user pick Weibo contacts and returns their screen names to the caller. On creation it
 * reads the token from the "login" preferences and asks FriendshipsAPI for the friends of the
 * stored Weibo uid; a search action in the edit box instead queries SearchAPI. Each callback posts
 * its raw JSON to the handler: what 0 carries a friends object holding "users", and what 1 carries
 * a search array. The handler rebuilds the shared users array and the checkedStates map, then
 * installs a new FriendAdapter. Confirm gathers the checked names into the "als" extra with
 * RESULT_OK.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.module.BaseActivityHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.SearchAPI;
import com.sina.weibo.sdk.openapi.legacy.WeiboAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecSinaweiboActivity extends BaseActivityHandler {

	private Context context;
	private EditText searchEdit;
	private Button confirmButton;
	private Button backButton;
	public ListView friendList;
	private FinalBitmap imageLoader;
	private Oauth2AccessToken accessToken;
	/**
	 * Current rows, replaced wholesale by each handler message. The positions in checkedStates
	 * index into this array.
	 */
	private JSONArray users;
	private WeakActivityHandler handler;
	/**
	 * Position-to-checked map for the rows in users. It is filled with false for every position
	 * whenever users changes, and updated by the row checkboxes.
	 */
	private HashMap<Integer, Boolean> checkedStates;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_sina);

		context = this;
		handler = new WeakActivityHandler(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				Activity activity = activityReference.get();
				switch (msg.what) {
				// Friends result: on a parse error the list becomes empty, so the adapter is still
				// installed and confirm returns no names.
				case 0: {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						users = jsonObject.getJSONArray("users");
					} catch (JSONException e) {
						e.printStackTrace();
						users = new JSONArray();
					}
					// Rebuilt after every load so each index 0..users.length()-1 has an entry. The
					// adapter unboxes checkedStates.get(position), so a missing key would fail
					// there.
					checkedStates = new HashMap<Integer, Boolean>();
					for (int i = 0; i < users.length(); i++) {
						checkedStates.put(i, false);
					}
					friendList.setAdapter(new FriendAdapter(context, users,
							imageLoader));
					break;
				}
				case 1: {
					try {
						users = new JSONArray();
						// Search results are reshaped to the friends format: nickname becomes
						// screen_name and the avatar URL is left empty, so the same adapter can
						// show them. If parsing stops midway, the entries converted so far are
						// kept.
						JSONArray jsonArray = new JSONArray(msg.obj.toString());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = new JSONObject();
							JSONObject tmp = (JSONObject) jsonArray.get(i);
							jsonObject.put("screen_name", tmp.getString("nickname"));
							jsonObject.put("profile_image_url", "");
							users.put(jsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					checkedStates = new HashMap<Integer, Boolean>();
					for (int i = 0; i < users.length(); i++) {
						checkedStates.put(i, false);
					}
					
					friendList.setAdapter(new FriendAdapter(context, users,
							imageLoader));
					break; 
				}
				}
				super.handleMessage(msg);
			}
		};

		confirmButton = (Button) findViewById(R.id.rec_sina_confirm);
		backButton = (Button) findViewById(R.id.rec_sina_back);
		friendList = (ListView) findViewById(R.id.sina_list);
		searchEdit = (EditText) findViewById(R.id.edt_search);

		setupImageCache(AppConstants.feedbackCacheDir);
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		     @Override  
		     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		          // Only the keyboard's search action triggers a query. Returning false leaves the
		          // event unconsumed.
		          if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
		               SharedPreferences sp = getSharedPreferences("login",  
									Context.MODE_PRIVATE);
						String token = sp.getString("token", "");
						String expires_in = sp.getString("expires_in", "");
						
						// The token is re-read from preferences on every search rather than
						// reusing the one built in onCreate.
						accessToken = new Oauth2AccessToken(token, expires_in);
						
						SearchAPI friendshipsAPI = new SearchAPI(accessToken);
						// Searches followed accounts for the typed text, asking for up to 2000
						// results. The result reaches the handler as what 1.
						friendshipsAPI.atUsers(searchEdit.getText().toString(), 2000,
								WeiboAPI.FRIEND_TYPE.ATTENTIONS,
								WeiboAPI.RANGE.ATTENTIONS, new RequestListener() {
									@Override
									public void onError(WeiboException arg0) {
									}

									@Override
									public void onIOException(IOException arg0) {
									}

									@Override
									public void onComplete(String arg0) {
										Message m = new Message();
										m.what = 1;
										m.obj = arg0;
										handler.sendMessage(m);
									}

									@Override
									public void onComplete4binary(
											ByteArrayOutputStream arg0) {
									}
								});
		          }
		          return false;  
		     }  
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> screenNames = new ArrayList<String>();
				// Walks positions 0..size-1 of checkedStates, which always match the current
				// users. The null check covers a confirm pressed before any result has arrived.
				for(int i = 0; checkedStates != null && i < checkedStates.size(); i++) {
					if(checkedStates.get(i)) {
						try {
							screenNames.add(((JSONObject) users.opt(i)).getString("screen_name"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				Intent i = new Intent();
				// Names are returned in list order under the "als" key.
				i.putStringArrayListExtra("als", screenNames);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences sp = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		String expires_in = sp.getString("expires_in", "");
		
		accessToken = new Oauth2AccessToken(token, expires_in);
		
		// Weibo user id saved at login; it is parsed as a long for the friends request.
		String uid = sp.getString("uid_weibo", "");

		FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
		// Requests up to 200 friends starting at cursor 0. The JSON result reaches the handler as
		// what 0.
		friendshipsAPI.friends(Long.parseLong(uid), 200, 0, true, 
				new RequestListener() {
					@Override
					public void onError(WeiboException arg0) {
					}

					@Override
					public void onIOException(IOException arg0) {
					}

					@Override
					public void onComplete(String arg0) {
						Message m = new Message();
						m.what = 0;
						m.obj = arg0;
						handler.sendMessage(m);
					}

					@Override
					public void onComplete4binary(ByteArrayOutputStream arg0) {
					}
				});
	}

	/* 初始化默认配置信息以及缓存目录 */
	private void setupImageCache(String cache) {
		String storageState = Environment.getExternalStorageState();
		String root = "";
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		root += cache;
		File cacheDir = new File(root);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		imageLoader = FinalBitmap.create(this);
		imageLoader.configDiskCachePath(root);
		imageLoader.configMemoryCachePercent(0.2f);
		imageLoader.configBitmapLoadThreadSize(5);
		imageLoader.configLoadingImage(R.drawable.bg_frig);
		imageLoader.configLoadfailImage(R.drawable.bg_frig);
		imageLoader.configBitmapMaxWidth(800);
		imageLoader.configBitmapMaxHeight(320);
	}

	class FriendViewHolder {
		ImageView avatar;
		TextView nameText;
		CheckBox checkBox;
	}

	/**
	 * Renders one row per entry of the users array it was built with. getItem is unused (null) and
	 * ids are positions.
	 */
	class FriendAdapter extends BaseAdapter {
		Context context;
		FinalBitmap imageLoader;
		JSONArray users;

		FriendAdapter(Context ctx, JSONArray users, FinalBitmap imageLoader) {
			context = ctx;
			this.users = users;
			this.imageLoader = imageLoader;
		}

		@Override
		public int getCount() {
			return this.users.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			FriendViewHolder holder;
			// Rows are inflated once and reused through the holder stored in the view's tag.
			if (view == null) {
				holder = new FriendViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.sina_listview, null);
				holder.avatar = (ImageView) view.findViewById(R.id.friend_img);
				holder.nameText = (TextView) view.findViewById(R.id.friend_name);
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				view.setTag(holder);
			} else {
				holder = (FriendViewHolder) view.getTag();
			}
			JSONObject jsonObj = (JSONObject) users.opt(position);
			try {
				holder.nameText.setText(jsonObj.getString("screen_name"));
				// Search rows carry an empty avatar URL, so for them the loader falls back to its
				// configured images.
				imageLoader.display(holder.avatar, jsonObj.getString("profile_image_url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The listener is bound to this position before setChecked runs. The programmatic
			// check therefore writes the same value back for this row instead of letting a
			// recycled view's old listener overwrite another position.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					checkedStates.put(position, arg1);
				}
			});
			holder.checkBox.setChecked(checkedStates.get(position));

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking: each resume is paired with onPause below.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

}
