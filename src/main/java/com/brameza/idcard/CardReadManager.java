/*
 * Drives a serial-port identity card reader and returns parsed cards to the caller. openReadDevice
 * opens the port on an IO thread, reports the result on the main thread and binds the remote
 * decode service. startIDCardReadTask then polls the port in an AsyncTask, decodes the card photo
 * through that service, saves it as a JPEG and delivers a CardInfoVO or a failure to the listener.
 * closeDevices undoes all of this: it stops the task, closes the port, unbinds the service and
 * disposes the subscription.
 */
package com.brameza.idcard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;

import com.example.diyi.BaseApplication;
import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.listener.OnDeviceOpenListener;
import com.example.diyi.net.rx.BaseSubscriber;
import com.example.diyi.util.AppPaths;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

public class CardReadManager {
	private boolean mIsBound = false;
	/**
	 * Stays null until onServiceConnected runs, so early decodes fail.
	 */
	private DecodeAIDLService myAIDLService;
	private OnDeviceOpenListener mDeviceOpenListener;
	private CardReadIO serialPort;
	private Context mContext;
	private BaseSubscriber mBaseSubscriber;

	// 构造函数
	public CardReadManager(Context context) {
		mContext = context;
	}

	/**
	 * Any exception, including a null service before the bind completes, yields null.
	 */
	public byte[] decodeWlt(byte[] wlt) {
		try {
			return myAIDLService.decode(wlt);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 打开识别模块
	 */
	public void openReadDevice(final OnDeviceOpenListener deviceOpenListener) {
		mDeviceOpenListener = deviceOpenListener;
		// 子线程中生成串口，回到主线程回调
		Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> subscriber) throws Exception {
				try {
					// An empty setting means no port is configured, which is reported as false.
					String port = SettingsStore.getSetting(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.com_idcard));
					if (!"".equals(port)) {
						// If the constructor throws, the catch below reports false instead of
						// failing the stream.
						serialPort = new CardReadIO(new File(port), 115200, 0,
								8, 1, 78);
						serialPort.setMaxRFByte((byte) 80);
						subscriber.onNext(true);
					} else {
						subscriber.onNext(false);
					}
				} catch ( Exception  e) {
					subscriber.onNext(false);
				}finally {
					// Runs after the single onNext, so the stream always ends with exactly one
					// result.
					subscriber.onComplete();
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(mBaseSubscriber = new BaseSubscriber<Boolean>() {
					@Override
					public void accept(Boolean o) {
						if (mDeviceOpenListener != null) {
							mDeviceOpenListener.onOpenResult(o);
						}
					}
				});

		// The bind happens even when the port failed to open, and mIsBound lets closeDevices
		// unbind it later.
		Intent intent = new Intent(mContext,RemoteDecodeService.class);
		mContext.bindService(intent, Remoteconnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}



	/**
	 * 关闭识别设备
	 */
	public void closeDevices() {
		try {
			// Stops polling first so the task no longer reads from a port that is about to close.
			stopScan();

			if (serialPort != null) {
				serialPort.closeDevice();
				serialPort = null;
			}
			// 解除AIDL绑定
			if (mIsBound) {
				mContext.unbindService(Remoteconnection);
				mIsBound = false;
			}

			if (mBaseSubscriber != null) {
				mBaseSubscriber.unSubscribe();
			}
			mDeviceOpenListener = null;
			mBaseSubscriber = null;
		} catch (Exception e) {
		}
	}

	/**
	 * @return true 识别设备已打开 ,false 识别设备未打开
	 */
	public boolean isDeviceOpened() {
		return serialPort != null ? true : false;
	}

	/**
	 * 开启扫描任务
	 * 
	 */
	public void startIDCardReadTask(
			OnIdentityCardReadListener onIdentityCardReadListener) {
		// stopReading makes the old task's onPostExecute return early, so the previous listener is
		// not called.
		if (myScanReadTask != null && myScanReadTask.isReading) {
			myScanReadTask.stopReading();
			myScanReadTask.cancel(true);
		}
		// 30000 ms gives a 30 s timeout, overriding the 120000 ms default.
		myScanReadTask = new MyReadTask(30000, onIdentityCardReadListener);
		myScanReadTask.execute();
	}

	/**
	 * 停止扫描任务
	 */
	public void stopScan() {
		if (myScanReadTask != null) {
			myScanReadTask.stopReading();
			myScanReadTask.cancel(true);
			myScanReadTask = null;
		}
	}

	/**
	 * 身份证识别任务
	 */
	private MyReadTask myScanReadTask = null;

	public class MyReadTask extends AsyncTask<Void, Integer, CardInfoVO> {
		/**
		 * 60 * 2 * 1000 = 120000 ms, two minutes; used only by the one-argument constructor.
		 */
		private long readTime = 60 * 2 * 1000;
		private OnIdentityCardReadListener mListener;
		/**
		 * Cleared by stopReading or after a result is delivered; checked both while polling and in
		 * onPostExecute.
		 */
		private boolean isReading = true;

		/**
		 * 
		 * @param readTime
		 *            读取时间
		 * @param onIdentityCardReadListener
		 *            回调监听
		 */
		public MyReadTask(long readTime,
				OnIdentityCardReadListener onIdentityCardReadListener) {
			this.readTime = readTime;
			mListener = onIdentityCardReadListener;
		}

		public MyReadTask(OnIdentityCardReadListener onIdentityCardReadListener) {
			mListener = onIdentityCardReadListener;
		}

		@Override
		protected CardInfoVO doInBackground(Void... params) {
			if (serialPort == null) {
				return null;
			}
			// 身份证信息
			IDCard curIDCard = null;
			// 当前时间
			long startTime = System.currentTimeMillis();
			// Polls every 100 ms until a card is returned, the task is cancelled or stopped, or
			// readTime passes; with 30000 ms that is about 300 polls.
			while (!isCancelled() && isReading
					&& System.currentTimeMillis() - startTime < readTime
					&& (curIDCard = serialPort.getIDCard()) == null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			// 当卡存在=>(读卡成功) 返回数据
			// 卡不存在=>(读卡失败)返回null
			if (!isReading || curIDCard == null) {
				return null;
			} else {
				String headImg = "";
				String sex;
				if ("".equals(curIDCard.getSex())) {
					sex = "1";
				} else {
					sex = "0";
				}
				Bitmap bm = null;
				try {

					byte[] bt = decodeWlt(curIDCard.getWlt());
					if (bt != null) {
						bm = BitmapFactory.decodeByteArray(bt, 0,bt.length);
					}

					// The timestamp gives every read a new file name, so earlier photos are not
					// overwritten.
					String fileName = "last_login_id"+System.currentTimeMillis()+".jpg";
					File file = new File(AppPaths.imageDir + "/",fileName);
					if (file.exists()) {
						file.delete();
					}
					FileOutputStream out = new FileOutputStream(file);
					// If decoding failed, bm is null and this throws; the catch leaves headImg
					// empty and the card is still returned.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					// 文件准备好之后才记录头像文件名
					headImg = fileName;
				} catch (Exception e) {

				}finally {
					if (bm != null) {
						// The bitmap is freed here because only the file name is passed on.
						bm.recycle();
					}
				}

				// The bitmap field gets "" and the photo goes by file name; validity becomes
				// "begin-end".
				CardInfoVO bean = new CardInfoVO(curIDCard.getName(), sex,
						curIDCard.getNation(), curIDCard.getBirthday(),
						curIDCard.getAddress(), curIDCard.getIDCardNo(),
						curIDCard.getGrantDept(), curIDCard.getUserLifeBegin()
								+ "-" + curIDCard.getUserLifeEnd(), "",headImg);
				return bean;
			}
		}

		/**
		 * 停止识别任务
		 */
		public void stopReading() {
			isReading = false;
		}

		@Override
		protected void onPostExecute(CardInfoVO result) {
			// Runs on the main thread; a stopped task delivers nothing.
			if (!isReading) {
				return;
			}

			if (mListener != null) {
				if (result != null) {
					mListener.readCardSuccess(result);
				} else {
					// No port, a timeout or no card all end here with an empty message.
					mListener.readFailed("");
				}
			}
			isReading = false;
		}
	}

	private ServiceConnection Remoteconnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName comp, IBinder binder) {
			// Converts the raw binder into the decode interface used by decodeWlt.
			myAIDLService = DecodeAIDLService.Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
}
