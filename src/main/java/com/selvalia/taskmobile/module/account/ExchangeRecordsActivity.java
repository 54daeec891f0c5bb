/*
 * Shows the user's past exchange requests in a list. onCreate sets up the views and calls
 * loadRecords once. That method fetches the records by uid and, on a "100" reply with a non-empty
 * list, attaches an ExchangeRecordAdapter. The adapter fills recycled rows through ViewHolder,
 * showing time, status and amount, and a reason link that opens a dialog only for rejected
 * requests.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.entity.ExchangeRecord;
import com.selvalia.taskmobile.entity.ExchangeRecordRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

public class ExchangeRecordsActivity extends BaseActivity {
	
	AutoReFreshListView listView;
	Context context;
	ProgressDialog progressDialog;
	UserInfo userInfo;
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangerecords);

		this.context = this;
		
		// The loading dialog is shown by loadRecords and dismissed first thing in both callbacks.
		progressDialog=CommonUtils.createLoadingDialog(this, this.getResources()
				.getString(R.string.activity98));
		listView=(AutoReFreshListView) findViewById(R.id.mListView);
		// A one-pixel divider between rows.
		listView.setDividerHeight(1);
		this.userInfo = UserInfo.getUniqueInstance();
		
		loadRecords();
	}

	public void back( View view ) {
		finish();
	}
	
	/**
	 * Sends the uid as a GET parameter. The uid comes from the UserInfo singleton when it has one;
	 * otherwise it is read from the "login" preferences, falling back to "0" when that key is
	 * missing.
	 */
	private void loadRecords(){
		progressDialog.show();
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		
		if(userInfo != null && userInfo.getuId() != null) {
			params.put("uid", userInfo.getuId());
		} else {
			SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
			params.put("uid", sharedPreferences.getString("uid", "0"));
		}
		AppLog.debug("ExchangeRecordsActivity.getData url="+AppConstants.glodExchangeLogsUrl+"?uid="+userInfo.getuId());
		httpClient.get( AppConstants.glodExchangeLogsUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess( String content ) {
				progressDialog.dismiss();
				AppLog.debug( "content = " + content );


				// A null body gets a toast and stops here, before Gson is asked to parse it.
				if( content==null ) {
					CommonUtils.makeToast(
							ExchangeRecordsActivity.this
							, ExchangeRecordsActivity.this.getResources().getString(R.string.activity151)
							, Toast.LENGTH_SHORT ).show();
					super.onSuccess( content );
					return;
				}
				
				Gson gson = new Gson();
				
				ExchangeRecordRetData pRet = new ExchangeRecordRetData();
				pRet = gson.fromJson( content, ExchangeRecordRetData.class );

				// An unparseable reply, or one without a retCode, ends quietly with no message,
				// leaving the list as it was.
				if(pRet == null) {
					super.onSuccess( content );
					return ;
				}
				if(pRet.getRetStatus().getRetCode()==null) {
					super.onSuccess( content );
					return ;
				}

				// Only "100" counts as success. Any other code shows the server's errMsg through
				// showToast.
				if( "100".equals(pRet.getRetStatus().getRetCode()) ) {
					List<ExchangeRecord> lists = null;

					lists = pRet.getRetData().getMyExchangeRecord();

					// An empty or null record list sets no adapter, so the list view stays empty
					// rather than showing an error.
					if( lists !=null && lists.size() > 0 ) {
						listView.setAdapter(new ExchangeRecordAdapter(context,lists));
					}
				} else {
					showToast(pRet.getRetStatus().getErrMsg());
				}

				super.onSuccess( content );
			}


			@Override
			public void onFailure( Throwable t, String strMsg ) {
				// Every failure is reported with the timeout message, whatever its cause.
				progressDialog.dismiss();
				CommonUtils.makeToast(
						ExchangeRecordsActivity.this
						, ExchangeRecordsActivity.this.getResources().getString(R.string.timeout)
						, Toast.LENGTH_SHORT ).show();
				super.onFailure( t, strMsg );
			}
		} );
		
	}
	
	/**
	 * Wraps the fetched records without copying them. getItem returns null and getItemId returns
	 * the position, so callers must read rows by position from records.
	 */
	class ExchangeRecordAdapter extends BaseAdapter {
		Context context;
		List<ExchangeRecord> records;
		
		public ExchangeRecordAdapter(Context context,List<ExchangeRecord> records) {
			this.context=context;
			this.records=records;
		}

	
		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		
		@Override
		public int getCount() {
			return records.size();
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no convertView. A recycled row brings its
			// ViewHolder back through its tag.
			ViewHolder holder = null;
			View itemView;
			if (convertView == null) {
				holder = new ViewHolder();
				 itemView = LayoutInflater.from(context).inflate(R.layout.item_exchangerecords, null);
				 holder.itemView=itemView;
				 holder.reasonText = (TextView)itemView.findViewById(R.id.tv_chakanyuanyin);
				 holder.amountText=(TextView)itemView.findViewById(R.id.tv_tixianjine);
				 holder.statusText=(TextView)itemView.findViewById(R.id.tv_tixianzhuangtai);
				 holder.timeText=(TextView)itemView.findViewById(R.id.tv_tixianshijian);
				 
				 itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (ViewHolder) itemView.getTag();
			}
			
			String time=records.get(position).getExchange_time();
			// Removes each ".0" from the time text, so "12:30:05.0" becomes "12:30:05".
			if(time.indexOf(".0")>-1){
				time=time.replace(".0", "");
			}
			if(holder==null)
				return itemView;
			
			// Hidden on every bind because rows are recycled. Only status "2" makes it visible
			// again.
			holder.reasonText.setVisibility(View.GONE);
			if("0".equals(records.get(position).getAudit_status())){//提现记录审核状态 0=审核中 1=通过 2=驳回
				holder.statusText.setText("审核中");
			}else if("1".equals(records.get(position).getAudit_status())){
				holder.statusText.setText("成功");
			}else if("2".equals(records.get(position).getAudit_status())){
				holder.statusText.setText("驳回");
				holder.reasonText.setVisibility(View.VISIBLE);
				// The listener reads the reason from records at click time, using the position
				// this row was bound to.
				holder.reasonText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						new AlertDialog.Builder(ExchangeRecordsActivity.this)
						.setTitle(R.string.activity204)
						.setMessage(records.get(position).getReason())
						.setPositiveButton(ExchangeRecordsActivity.this.getString(R.string.activity205), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						})
						.setCancelable(true)
						.show();
						
					} 
				});
				
			}
			holder.timeText.setText(time);
			
			// The amount view is checked before use, so a layout without it still binds the other
			// fields.
			if (holder.amountText != null) {
				holder.amountText.setText("兑换金额: ¥" + records.get(position).getExchange_num());
			}
			return itemView;
	
		}
	}
	
	/**
	 * Caches the four views of one row layout. It is stored as that row's tag so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		View itemView;
		TextView timeText;
		TextView amountText;
		TextView statusText;
		TextView reasonText;
	}
}
