/*
 * Downloads template lists from two server URLs on a background thread and installs templates that
 * are missing or out of date. onCreate starts a background-priority HandlerThread whose looper
 * drives TemplateHandler; each start intent becomes one message whose what is the update_type
 * extra and whose arg1 is the start id. The handler runs messages one at a time: type 1 works
 * through OnlineTemplate tasks, type 2 through LocalTemplate tasks, and every message, handled or
 * not, ends with stopSelf for its own start id.
 */
package dji.pilot2.multimoment.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import dji.log.Logger;
import dji.pilot2.multimoment.template.LocalTemplate;
import dji.pilot2.multimoment.template.OnlineTemplate;
import dji.pilot2.multimoment.template.TemplateTask;
import dji.pilot2.utils.UrlConfig;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateLoaderService extends Service {
	
	private Looper looper;
	private TemplateHandler handler;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			Message msg = handler.obtainMessage();
			msg.arg1 = startId;
			msg.what = intent.getIntExtra("update_type", 0);
			handler.sendMessage(msg);
		}
		
		// With START_NOT_STICKY, if the process is killed the system does not recreate the service
		// unless new start intents are pending.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.getInstance().log("Lyric", "onCreate");
		HandlerThread thread = new HandlerThread("TemplateLoaderServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		
		looper = thread.getLooper();
		handler = new TemplateHandler(looper);
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the background thread and drops any messages still queued, so
		// pending loads are abandoned.
		looper.quit();
	}
	
	private final class TemplateHandler extends Handler{
		
		public TemplateHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadTemplates();
				break;
			case 2:
				loadTemplateSet();
				break;
			default:
				break;
			}
			
			// stopSelf with a start id stops the service only if that id is the latest one, so a
			// start that arrives while a load is running keeps the service alive for its own
			// message.
			stopSelf(msg.arg1);
		}
		
		private void loadTemplates(){
			String content = fetchUrl(UrlConfig.getOnlineTemplateUrl());
			if(content == null || content.equals(""))
				return;

			try {
				JSONObject json = new JSONObject(content);
				if(json.getInt("ret") == 0 && "success".equals(json.getString("msg"))){
					JSONArray array = json.getJSONArray("template_set");
					if(array == null)
						return;
					
					for(int i = 0; i < array.length(); i++){
						JSONObject item = array.getJSONObject(i);
						TemplateTask task = new OnlineTemplate(TemplateLoaderService.this, item);
						// A task is downloaded and installed when it is absent locally or
						// needsUpdate reports it stale for update_ts; here install runs whatever
						// download returns, whereas loadTemplateSet installs only after a download
						// that returns true.
						if(!task.exists() || task.needsUpdate(item.getLong("update_ts"))){
							task.download();
							task.install();
						}
					}
				}
			} catch (JSONException e) {
				// A JSONException, such as from an item lacking update_ts, ends the loop, so items
				// after that one are skipped while earlier ones stay installed.
				e.printStackTrace();
			}
		}
		
		private void loadTemplateSet(){
			String content = fetchUrl(UrlConfig.getLocalTemplateUrl());
			if(content == null || content.equals(""))
				return;

			try {
				JSONObject json = new JSONObject(content);
				if(json.getInt("ret") == 0 && "success".equals(json.getString("msg"))){
					JSONArray array = json.getJSONArray("template_set");
					if(array == null)
						return;
					
					for(int i = 0; i < array.length(); i++){
						JSONObject item = array.getJSONObject(i);
						TemplateTask task = new LocalTemplate(TemplateLoaderService.this, item);
						if(!task.exists() || task.needsUpdate(item.getLong("update_ts"))){
							if(task.download())
								task.install();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		private String fetchUrl(String url){
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet req = new HttpGet(url);
			
			HttpResponse resp;
			// Starts as "" and stays so when a caught exception occurs; callers treat "" as
			// nothing to load.
			String content = "";
			try {
				resp = httpClient.execute(req);
				content = EntityUtils.toString(resp.getEntity());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return content;
		}
	}

}
