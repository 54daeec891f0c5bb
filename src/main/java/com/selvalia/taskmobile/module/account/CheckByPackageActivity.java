/*
 * Lists the bags the user has joined in a list that supports pull-to-refresh and load-more,
 * fetching pages by sending the current page counter as "views". Each reply is handed to a Handler
 * as a message whose what code picks first load, append or replace, and the adapter and bagInfos
 * then share one list. Settling a bag takes two requests: confirmSettle asks the server first and
 * shows a confirmation dialog with the returned text, and its confirm button calls settleBag. A
 * successful settle resets the counter and refreshes the list.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.entity.BagInfo;
import com.selvalia.taskmobile.entity.BagInfoDatas;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;


public class CheckByPackageActivity extends BaseActivity {

	private Context context;
	private ProgressDialog progressDialog;
	
	private ImageView backButton;
	private AutoReFreshListView listView;
	/**
	 * Used only for item-click lookups. Cases 9 and 11 point it at the same list object as the
	 * adapter, so the addAll in case 10 updates both.
	 */
	private List<BagInfo> bagInfos;
	private BagInfoAdapter adapter;
	private String uid;
	private Handler messageHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkbypackage);
	
		initViews();
		setListeners();
	}

	private void setListeners() {
		BackClickListener backClickListener = new BackClickListener();
		backButton.setOnClickListener(backClickListener);
		
	}

	private void initViews() {
		// Read once from preferences and sent with every list and settlement request.
		uid = getPreferenceString("uid");
		context = this;
		progressDialog = CommonUtils.createLoadingDialog(context, getResources().getString(R.string.activity98));
		backButton = (ImageView)findViewById(R.id.mImgBack);
		listView = (AutoReFreshListView) findViewById(R.id.check_by_package_listView);
		listView.setDividerHeight(1);
		listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Sends the current pageIndex, which already points past the pages loaded so far.
				loadBags(AppConstants.allBagJoinedListUrl,10);
			}
		});
		listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reset before the request so a refresh always fetches the first page again.
				pageIndex = 0;
				loadBags(AppConstants.allBagJoinedListUrl,11);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, CheckByPackageDetail.class);
				// The clicked position is offset by one from bagInfos: position 3 reads
				// bagInfos.get(2).
				intent.putExtra("bagId", bagInfos.get(arg2-1).getBagId());
				intent.putExtra("bagName", bagInfos.get(arg2-1).getBagName());
				startActivity(intent);
			}
		});
		// what: 9 = first load, 10 = load more, 11 = refresh
		messageHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) 
				{
				case 9:
					// The adapter and bagInfos are given the same ArrayList from the reply.
					adapter = new BagInfoAdapter((ArrayList<BagInfo>)msg.obj);
					bagInfos = (ArrayList<BagInfo>)msg.obj;
					listView.setAdapter(adapter);
					
					break;
				case 10:
					// If no adapter exists yet, the page is dropped, but the load-more indicator
					// is still ended.
					if (adapter!=null) {
						adapter.bagList.addAll((ArrayList<BagInfo>)msg.obj);
						adapter.notifyDataSetChanged();
						
					}
					listView.onLoadComplete();
					
					break;	
				case 11:
					if(adapter!=null)
					{
						// The list is replaced rather than appended, which matches pageIndex
						// having been reset to 0 before the request.
						adapter.bagList=(List<BagInfo>) msg.obj;
						bagInfos = adapter.bagList;
						adapter.notifyDataSetChanged();
					}
					else
					{
						adapter = new BagInfoAdapter((ArrayList<BagInfo>)msg.obj);
						bagInfos = (ArrayList<BagInfo>)msg.obj;
						listView.setAdapter(adapter);
					}
					listView.onRefreshComplete();
                  break;
				default:
					break;
				}
			}
			
		};
		pageIndex=0;
		// Task 9 is the only one that shows the progress dialog; the callbacks dismiss it on every
		// path except a parse exception.
		loadBags(AppConstants.allBagJoinedListUrl,9);
		

	}
	/**
	 * Counts pages fetched with code "100". It is reset to 0 on refresh and after a settle. After
	 * the first load it is 1, so the next load-more sends views=1.
	 */
	int pageIndex=0;
	private void loadBags(String url,final int task) {
		if (task==9) {
			progressDialog.show();
		}
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		final RequestParams requestParams = new RequestParams();
		requestParams.put("uId", uid);
		requestParams.put("views", pageIndex+"");
		httpClient.get(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				if (result!=null) 
				{
					Gson gson = new Gson();
					BagInfoDatas bagInfoDatas = gson.fromJson(result, BagInfoDatas.class);
					if (bagInfoDatas!=null&&bagInfoDatas.getRetData()!=null) 
					{
						// The status object is read without a null check once retData is present.
						if ("100".equals(bagInfoDatas.getRetStatus().getRetCode()))
						{
							ArrayList<BagInfo> list = bagInfoDatas.getRetData().getTask();
							Message message = new Message();
							message.what = task;
							message.obj = list;
							messageHandler.sendMessage(message);
							// Incremented only after a successful page, so a failed load-more
							// retries the same page.
							pageIndex++;
						}
						else
						{
							// Only the indicator for the running task is ended; a failed first
							// load has none.
							endListIndicator(task);
							showToast(bagInfoDatas.getRetStatus().getErrMsg());
						}
					}
					else
					{
						// Ends the load-more or refresh indicator when the reply has no data. The server's
						// message is shown only if the body parsed.
						listView.onLoadComplete();
						if (task==11) {
							listView.onRefreshComplete();
						}
						if (bagInfoDatas!=null) 
						{
							showToast(bagInfoDatas.getRetStatus().getErrMsg());
						}
						
					}
				} else {
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();

				}
				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable t, String result) {
				progressDialog.dismiss();
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();

				// Transport failures also end the load-more or refresh indicator, so the list does
				// not stay in its loading state.
				endListIndicator(task);
				super.onFailure(t, result);
			}

		});		
	}
	/**
	 * Task 9 has no list indicator, so it does nothing here.
	 */
	private void endListIndicator(int task) {
		if (task==10) {
			listView.onLoadComplete();
		} else if (task==11) {
			listView.onRefreshComplete();
		}
	}
	/**
	 * Sends lowercase "bagid" and "uid", unlike the "uId" key of the list request. Code "100"
	 * resets pageIndex and reloads with task 11, so the row's settled state is fetched again.
	 */
	public void settleBag(final String url,String bagId) {
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		final RequestParams requestParams = new RequestParams();
		requestParams.put("bagid", bagId);
		requestParams.put("uid", uid);
		httpClient.get(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				if (result!=null) 
				{
					Gson gson = new Gson();
					MessageBean messageBean = gson.fromJson(result, MessageBean.class);
					if (messageBean!=null&&"100".equals(messageBean.getRetCode())) 
					{
						showToast("结算成功");
						pageIndex=0;
						loadBags(AppConstants.allBagJoinedListUrl,11);
						
					}
					else
					{
						showToast("操作失败!");
						
					}
				} 
				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable t, String result) {
				progressDialog.dismiss();
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();

				super.onFailure(t, result);
			}

		});		
	}
	
	/**
	 * Sends the same parameters as settleBag plus select=select. On code "100" the server's errMsg
	 * is placed between two string resources in a dialog, and the confirm button calls settleBag
	 * with the same url and bagId.
	 */
	public void confirmSettle(final String url,final String bagId)
	{
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		final RequestParams requestParams = new RequestParams();
		requestParams.put("bagid", bagId);
		requestParams.put("uid", uid);
		requestParams.put("select", "select");
		httpClient.get(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				if (result!=null) 
				{
					Gson gson = new Gson();
					MessageBean messageBean = gson.fromJson(result, MessageBean.class);
					if (messageBean!=null&&"100".equals(messageBean.getRetCode())) 
					{
						String errMsg = messageBean.getErrMsg();
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(getResources().getString(R.string.activity299)+errMsg+getResources().getString(R.string.activity296));
						builder.setTitle(getResources().getString(R.string.alertTitle));
						builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								settleBag(url, bagId);
								
							}
						});
						builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								
							}
						});
						builder.create().show();
					}
					else
					{
						showToast("操作失败!");
						
					}
				} 
				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable t, String result) {
				progressDialog.dismiss();
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();

				super.onFailure(t, result);
			}

		});			
	}
	/**
	 * getItem returns null and item ids are just positions, so callers must read bagList directly.
	 */
	private class BagInfoAdapter extends BaseAdapter{
		private LayoutInflater inflater=null;
		List<BagInfo> bagList;

		public BagInfoAdapter(List<BagInfo> orderInfoList) {
			inflater = LayoutInflater.from(context);
			this.bagList = orderInfoList;
		}

		@Override
		public int getCount() {
			if(bagList.size()>0){
				return bagList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			View v = null;
			if(convertView ==null){
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.item_yudingbao, null, false);
				holder.nameText=(TextView) v.findViewById(R.id.lv_item_baoyudingNum);
				holder.countText=(TextView) v.findViewById(R.id.lv_item_text2);
				holder.priceText=(TextView) v.findViewById(R.id.lv_item_text1);
				holder.progressText=(TextView) v.findViewById(R.id.lv_item_text3);
				holder.settleText=(TextView) v.findViewById(R.id.lv_item_settlement);
				holder.settleMoneyText=(TextView) v.findViewById(R.id.lv_item_settlementMoney);
				v.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
				v=convertView;
			}
			// Falls back to the bag id when the name is null, empty or the literal text "null".
			if (bagList.get(position).getBagName()!=null&&!"".equals(bagList.get(position).getBagName())&&!"null".equals(bagList.get(position).getBagName())) 
			{
				holder.nameText.setText(bagList.get(position).getBagName());
				
			}
			else
			{
				holder.nameText.setText(bagList.get(position).getBagId());
				
			}
			holder.countText.setText(bagList.get(position).getBagCount()+"个");
			holder.priceText.setText("¥"+bagList.get(position).getBagTotalPrice());
			// Progress is hasDone divided by bagCount, capped at 1 and shown as a percentage with
			// up to two decimals. For example, 3 of 8 gives 0.375, shown as "37.5%", and 10 of 8
			// is capped to "100%". A count of "0" skips the division and shows "0%".
			double d = 0d;
			if (!"0".equals(bagList.get(position).getBagCount())) 
			{
				d = Double.parseDouble(bagList.get(position).getHasDone())/Double.parseDouble(bagList.get(position).getBagCount());
				
			}
			if(d>1d)
			{
			   d = 1d;	
			}
			DecimalFormat df =new  DecimalFormat( "#.##");
			holder.progressText.setText(df.format(d*100d)+"%");
			// "1" marks the bag as settled and shows the reward. Any other value gets the blue
			// settle label, and INVISIBLE rather than GONE keeps the row height stable.
			if ("1".equals(bagList.get(position).getGetmoney())) 
			{
				holder.settleText.setText("已结算");
				holder.settleText.setTextColor(Color.parseColor("#ff777777"));
				holder.settleMoneyText.setVisibility(View.VISIBLE);
				holder.settleMoneyText.setText("结算金额:¥"+bagList.get(position).getReward());
			}
			else
			{
				holder.settleText.setText("结算");
				holder.settleText.setTextColor(Color.BLUE);
				holder.settleMoneyText.setVisibility(View.INVISIBLE);
				
			}
			// Re-set on every bind so a recycled row acts on its current position. Only "0" starts
			// settlement, so a value other than "0" or "1" shows the blue label but does nothing
			// on click.
			holder.settleText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if ("0".equals(bagList.get(position).getGetmoney())) 
					{
						confirmSettle(AppConstants.bagSettlementUrl, bagList.get(position).getBagId());	
						
					}
				}
			});
			
			return v;
		}
		
	}
	/**
	 * Stored as the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {

		private TextView nameText;
		private TextView countText;
		private TextView priceText;
		private TextView progressText;
		private TextView settleText;
		private TextView settleMoneyText;
	
	}
	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View clickView) {
			// Checks the view id, so it only closes the screen when attached to the back image.
			if (clickView.getId() == R.id.mImgBack) {
				finish();

			}
		}
	}
}
