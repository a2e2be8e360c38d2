/*
 * Builds and runs network calls through Retrofit and RxJava on behalf of a screen. A
 * RequestBuilder, or one of its alias subclasses, collects the url, params and options. execute
 * may send the user to log in first, then a do* method creates an HttpApi and runs the request,
 * uploadFiles or download pipeline. Each pipeline chooses its threads with a transformer, converts
 * errors into ThrowableDef through one shared error transformer, and reports to a subscriber built
 * around the RequestCallback view. The private pipelines read apiService, which only the do*
 * methods set, so they must be started through a builder.
 */
package cn.zalvito.shop.net;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.PageView;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.cache.CacheModle;
import cn.zalvito.shop.net.subscribe.DownloadObserver;
import cn.zalvito.shop.net.download.FileWriter;
import cn.zalvito.shop.net.subscribe.MimeMapper;
import cn.zalvito.shop.net.FileResult;
import cn.zalvito.shop.net.upload.MultipartBuilder;
import cn.zalvito.shop.net.upload.ProgressRequestBody;
import cn.zalvito.shop.net.upload.ProgressSubscriber;
import cn.zalvito.shop.utils.EncryptUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.NetworkUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.ThreadUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.utils.proxy.LoginListener;
import cn.zalvito.shop.utils.proxy.SoftReferenceProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;

public class RequestManager {

	public static final int TYPE_REQUEST = 1001;
	public static final int TYPE_UPLOAD = 1002;
	public static final int TYPE_DOWNLOAD = 1003;
	/**
	 * Holds ".tmpl" until a download finds an extension from the reply's content type; because it
	 * is a field, an extension found by one download stays in place for later downloads made
	 * through the same manager.
	 */
	private String fileExtension = ".tmpl";
	private RequestCallback baseView;
	/**
	 * Set by each do* method just before its pipeline runs: download builds it from its own base
	 * url, the others from the shared Retrofit.
	 */
	private HttpApi apiService;
	/**
	 * Created on the first buildErrorTransformer call and reused by every later pipeline.
	 */
	private ObservableTransformer errorTransformer;

	/**
	 * A null view leaves baseView null, which also turns off page handling in request.
	 */
	public RequestManager(@Nullable RequestCallback view) {
		if (view != null) {
			this.baseView = view;
		}
	}

	/**
	 * Posts params as a form and hands the reply to a RequestSubscriber. With caching on, the
	 * cache key is the MD5 of the full URI with its params plus the tag, so the same url with a
	 * different tag caches separately; with NO_USE the key stays null. When pageKey is set and the
	 * view is a PageView with a PageInfo, that PageInfo goes into the BaseResult and its page
	 * number is written as pageNum into the map given to params().
	 */
	private <T> void request(String url, boolean preprocess, CacheModle cacheModle, String tag, boolean showProgress,
			boolean showError, String pageKey, @FieldMap @NonNull Map<String, String> params,
			ResponseHandler<T> callback) {

		String md5Key = null;
		if (cacheModle != CacheModle.NO_USE) {
			md5Key = EncryptUtils.md5(NetworkUtils.buildUri(url, params).toString() + tag);
		}
		LogUtils.d(null, "url: ", url, " CacheModle: ", cacheModle.name(), " md5Key: ", md5Key);
		final BaseResult baseResult = new BaseResult<T>(tag);
		baseResult.setMd5Tag(md5Key);
		baseResult.setCacheModle(cacheModle);
		if (!StringUtils.isBlank(pageKey)) {
			if (baseView != null && baseView instanceof PageView && ((PageView) baseView).getRequest() != null) {
				PageInfo pageInfo = ((PageView) baseView).getRequest();
				if (pageInfo != null) {
					baseResult.setPageInfo(pageInfo);
					params.put("pageNum", baseResult.getPageInfo().getPageNum());
				} else {
					params.put("pageNum", "1");
				}
			}
		}
		// With preprocess, subscription and delivery both run on new threads, so results do not
		// arrive on the main thread; otherwise the call runs on io and delivers on main.
		apiService.postForm(url, params).compose(preprocess ? this.ioTransformer() : this.threadTransformer(true))
				.compose(this.<T>buildErrorTransformer())
				.subscribeWith(
						new RequestSubscriber<T, ResponseBody>(baseView, baseResult, showProgress, showError, pageKey, callback));
	}

	private <T> void uploadMultipart(String url, List<File> files, Map<String, String> params, boolean showError,
			String pageKey, ResponseHandler<T> callback) {

		// The same ProgressSubscriber goes into the multipart body to follow upload progress and
		// then receives the reply.
		ProgressSubscriber uploadObserver = new ProgressSubscriber<T>(baseView, url, showError, pageKey, callback);
		apiService.postBody(url, MultipartBuilder.buildMultipart(params, files, uploadObserver))
				.compose(this.threadTransformer(true)).compose(this.<T>buildErrorTransformer())
				.subscribeWith(uploadObserver);
	}

	/**
	 * Uploads each file in its own request and merges every result into one ProgressSubscriber.
	 * For each file, an io step may swap in a prepared file, writing it back into the files list,
	 * and adds it as a progress-tracked part. Next the preparer's cache is cleared on main, then
	 * the parts are posted on io and the reply is paired with the file path as a FileResult.
	 */
	private <T> void uploadFiles(String url, boolean observeOnMain, List<File> files, Map<String, String> params,
			boolean showError, String pageKey, FileCache prepareFile, ResponseHandler<T> callback) {

		ProgressSubscriber uploadObserver = new ProgressSubscriber<T>(baseView, url, showError, pageKey, callback);
		List<Observable<FileResult>> mergeList = new ArrayList<>();
		for (int i = 0; i < files.size(); i++) {

			// A separate part map per file, because each request adds its own file part; the
			// params go into every request as text/plain parts.
			final Map<String, RequestBody> partMap = new HashMap<>();
			for (String key : params.keySet()) {
				RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), params.get(key));
				partMap.put(key, requestBody);
			}
			final int index = i;
			mergeList.add(Observable.create(new ObservableOnSubscribe<String>() {

				@Override
				public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {

					ThreadUtils.printPid("pretreatment:");
					if (prepareFile != null) {
						files.set(index, prepareFile.prepareFile(files.get(index)));
					}
					partMap.put("uploadImage\";filename=\"" + files.get(index).getName(),
							new ProgressRequestBody<>(files.get(index), uploadObserver));
					e.onNext("complete");
					e.onComplete();
				}
			}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.doOnSubscribe(new Consumer<Disposable>() {
				@Override
				public void accept(Disposable disposable) throws Exception {

				}
			}).doOnNext(new Consumer<String>() {
				@Override
				public void accept(@NonNull String s) throws Exception {

					ThreadUtils.printPid("doOnNext");
					if (prepareFile != null) {
						prepareFile.clearCache();
					}
				}
			}).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(new Function<String, ObservableSource<FileResult>>() {

				@Override
				public ObservableSource<FileResult> apply(String s) throws Exception {

					ThreadUtils.printPid("flatMap");
					// Zips the path with the single reply so the subscriber learns which file each
					// response belongs to.
					return Observable.zip(Observable.just(files.get(index).getAbsolutePath()),
							apiService.uploadParts(url, partMap),
							new BiFunction<String, ResponseBody, FileResult>() {
								@Override
								public FileResult apply(String filePath, ResponseBody responseBodyResult)
										throws Exception {

									return new FileResult(responseBodyResult, filePath);
								}
							});
				}
			}).compose(this.<FileResult>threadTransformer(observeOnMain))
					.compose(this.<FileResult>buildErrorTransformer())
					.doOnSubscribe(new Consumer<Disposable>() {
						@Override
						public void accept(Disposable disposable) throws Exception {

						}
					}));
		}
		// mergeDelayError runs at most two uploads at once with a prefetch of five and holds back
		// any error until all have finished; with five files, the third starts only after one of
		// the first two completes.
		Observable.mergeDelayError(mergeList, 2, 5).subscribeWith(uploadObserver);
	}

	private void download(final String baseUrl, final String fileDir, final String fileName, boolean showError,
			final ResponseHandler<String> callback) {
		// Here baseUrl is the full file url. When fileName has no dot, the extension comes from
		// the reply's content type through MimeMapper. A missing content type posts onError to the
		// main thread, yet the download continues. FileWriter writes the stream on io, and
		// DownloadObserver receives the outcome on main.
		final BaseResult baseResult = new BaseResult<>(baseUrl);
		apiService.downloadFile(baseUrl).subscribeOn(io.reactivex.schedulers.Schedulers.io()).unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
				.map(new Function<ResponseBody, InputStream>() {
					@Override
					public InputStream apply(ResponseBody responseBody) throws Exception {
						// 获取文件的名字和文件的格式
						if (!StringUtils.isBlank(fileName)) {
							if (!fileName.contains(".")) {
								String contentType = "";
								if (null == responseBody.contentType()) {
									contentType = "";
									baseResult.setFlag("0");
									baseResult.setError(ExceptionHandler
											.parseThrowable(new Exception("MediaType-->,获取失败")).getMessage());
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											callback.onError(baseResult);
										}
									});
									LogUtils.d("Novate", "MediaType-->,获取失败");
								} else {
									contentType = responseBody.contentType().toString();
								}
								if (!TextUtils.isEmpty(contentType)) {
									LogUtils.d(null, "contentType:>>>>", responseBody.contentType().toString());
									if (!TextUtils.isEmpty(MimeMapper.getInstance().getExtension(contentType))) {
										fileExtension = MimeMapper.getInstance().getExtension(contentType);
									}
								}
							}
						}
						// Records the content length on the result before the stream is handed on
						// for writing.
						baseResult.setSizeDesc(responseBody.contentLength());
						return responseBody.byteStream();
					}
				}).observeOn(io.reactivex.schedulers.Schedulers.io()).doOnNext(new Consumer<InputStream>() {
					@Override
					public void accept(InputStream inputStream) throws Exception {

						String name;
						// ".tmpl" means no extension was found, so fileName is used as given;
						// otherwise "report" with a mapped extension ".x" becomes "report.x".
						if (!".tmpl".equals(fileExtension)) {
							name = fileName + fileExtension;
						} else {
							name = fileName;
						}
						new FileWriter(callback, baseResult).write(fileDir, name, inputStream);
					}
				}).compose(this.<InputStream>buildErrorTransformer()).observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DownloadObserver<>(baseView, showError, baseResult, callback));
	}

	/**
	 * Subscribes and disposes on io, and delivers on main or on io according to observeOnMain.
	 */
	private <T> ObservableTransformer<T, T> threadTransformer(final boolean observeOnMain) {
		return new ObservableTransformer<T, T>() {
			@Override
			public ObservableSource<T> apply(Observable<T> upstream) {
				return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(observeOnMain ? AndroidSchedulers.mainThread() : io.reactivex.schedulers.Schedulers.io());
			}
		};
	}

	/**
	 * Subscribes, disposes and delivers on new threads, so results never reach the main thread
	 * through this transformer.
	 */
	private <T> ObservableTransformer<T, T> ioTransformer() {
		return new ObservableTransformer<T, T>() {
			@Override
			public ObservableSource<T> apply(Observable<T> upstream) {
				return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).unsubscribeOn(io.reactivex.schedulers.Schedulers.newThread())
						.observeOn(io.reactivex.schedulers.Schedulers.newThread());
			}
		};
	}

	/**
	 * Built once and cached. It is raw-typed, so the cached instance serves every T. Each error
	 * passes through ExceptionHandler.parseThrowable, so subscribers receive a ThrowableDef
	 * instead of the original exception.
	 */
	private <T> ObservableTransformer buildErrorTransformer() {
		if (errorTransformer != null) {
			return errorTransformer;
		}
		errorTransformer = new ObservableTransformer() {
			@Override
			public ObservableSource apply(Observable upstream) {
				return upstream
						.onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
							@Override
							public ObservableSource<T> apply(Throwable throwable) throws Exception {
								return Observable.error(ExceptionHandler.parseThrowable(throwable));
							}
						});
			}
		};
		return errorTransformer;
	}

	/**
	 * A non-static inner class, so it is created through a RequestManager and its do* methods
	 * write that manager's apiService. Options are set with fluent calls and run with execute; the
	 * type given to the constructor decides which options may be set.
	 */
	public class RequestBuilder {

		private int requestType = TYPE_REQUEST;
		private String url;
		private String tag;

		private boolean showProgress = false;
		private boolean showError = false;
		private String pageKey;
		private Map<String, String> params;
		private boolean loginRequired;
		private boolean preprocess;
		private List<File> files;
		private String downloadDir;
		private String fileName;
		private CacheModle cacheModle = CacheModle.NO_USE;
		private ResponseHandler callback;

		private boolean observeOnMain = true;
		private FileCache uploadPreprocessor;

		/**
		 * Without a tag, the url serves as the tag, and the tag is part of the cache key.
		 */
		public RequestBuilder(String url) {
			this(url, url);
		}

		@Deprecated
		public RequestBuilder(String url, String tag) {
			this(TYPE_REQUEST, url, tag);
		}

		public RequestBuilder(int type, String url) {
			this(type, url, url);
		}

		/**
		 * Only the three TYPE_ values are accepted; any other int throws IllegalArgumentException.
		 */
		public RequestBuilder(int type, String url, String tag) {
			switch (type) {
			case TYPE_REQUEST:
			case TYPE_UPLOAD:
			case TYPE_DOWNLOAD:
				this.requestType = type;
				this.url = url;
				this.tag = tag;
				break;
			default:
				throw new IllegalArgumentException("没有 " + type + "匹配的请求类型");
			}
		}

		public RequestBuilder pageKey(String pageKey) {
			this.pageKey = pageKey;
			return this;
		}

		public RequestBuilder showProgress(boolean showProgress) {
			this.showProgress = showProgress;
			return this;
		}

		public boolean isShowProgress() {
			return this.showProgress;
		}

		public RequestBuilder showError(boolean showError) {
			this.showError = showError;
			return this;
		}

		/**
		 * Replaces null values with "" in the caller's own map and keeps a reference to it, so
		 * later changes to that map reach the request; a null map leaves params unset until
		 * doRequest or doUpload creates an empty one.
		 */
		public RequestBuilder params(Map<String, String> params) {
			if (params != null) {
				for (String key : params.keySet()) {
					if (params.get(key) == null) {
						params.put(key, "");
					}
				}
				this.params = params;
			}
			return this;
		}

		public RequestBuilder loginRequired(boolean loginRequired) {
			this.loginRequired = loginRequired;
			return this;
		}

		/**
		 * Throws unless the builder is TYPE_REQUEST; cacheModle has the same guard, while
		 * observeOnMain and uploadPreprocessor require TYPE_UPLOAD.
		 */
		public RequestBuilder preprocess(boolean preprocess) {
			if (requestType != TYPE_REQUEST) {
				throw new IllegalArgumentException("预处理方法只能在request中使用");
			}
			this.preprocess = preprocess;
			return this;
		}

		public RequestBuilder cacheModle(CacheModle cacheModle) {
			if (requestType != TYPE_REQUEST) {
				throw new IllegalArgumentException("缓存只能在request中使用");
			}
			this.cacheModle = cacheModle;
			return this;
		}

		public RequestBuilder observeOnMain(boolean observeOnMain) {
			if (requestType != TYPE_UPLOAD) {
				throw new IllegalArgumentException("预处理方法只能在request中使用");
			}
			this.observeOnMain = observeOnMain;
			return this;
		}

		public RequestBuilder uploadPreprocessor(FileCache uploadPreprocessor) {
			if (requestType != TYPE_UPLOAD) {
				throw new IllegalArgumentException("预处理方法只能在uploadFile中使用");
			}
			this.uploadPreprocessor = uploadPreprocessor;
			return this;
		}

		public RequestBuilder files(List<File> files) {
			this.files = files;
			return this;
		}

		public RequestBuilder downloadDir(String downloadDir) {
			this.downloadDir = downloadDir;
			return this;
		}

		public RequestBuilder fileName(String fileName) {
			this.fileName = fileName;
			return this;
		}

		// The API classes also call these options by other names:
		// showLoading = showProgress (the page's loading state); cacheOnSuccess, setReload,
		// refresh, setCacheEnabled, requireLogin = showError (the inline loading indicator; the
		// login, register and WeChat login calls set requireLogin, so it cannot mean "login first");
		// needLogin = loginRequired; dataKey, listKey, setCacheKey = pageKey (key of the list in a
		// paged reply); start = execute.

		public RequestBuilder setParams(Map<String, String> params) {
			return params(params);
		}

		public RequestBuilder showLoading(boolean showLoading) {
			return showProgress(showLoading);
		}

		public RequestBuilder setShowLoading(boolean showLoading) {
			return showProgress(showLoading);
		}

		public RequestBuilder cacheOnSuccess(boolean show) {
			return showError(show);
		}

		public RequestBuilder setReload(boolean show) {
			return showError(show);
		}

		public RequestBuilder refresh(boolean show) {
			return showError(show);
		}

		public RequestBuilder setCacheEnabled(boolean show) {
			return showError(show);
		}

		public RequestBuilder requireLogin(boolean show) {
			return showError(show);
		}

		public RequestBuilder needLogin(boolean loginRequired) {
			return loginRequired(loginRequired);
		}

		public RequestBuilder cacheMode(CacheModle cacheModle) {
			return cacheModle(cacheModle);
		}

		public RequestBuilder setCacheModel(CacheModle cacheModle) {
			return cacheModle(cacheModle);
		}

		public RequestBuilder dataKey(String key) {
			return pageKey(key);
		}

		public RequestBuilder setDataKey(String key) {
			return pageKey(key);
		}

		public RequestBuilder listKey(String key) {
			return pageKey(key);
		}

		public RequestBuilder setCacheKey(String key) {
			return pageKey(key);
		}

		public <T> void start(ResponseHandler<T> callback) {
			execute(callback);
		}

		/**
		 * Stores the callback, then runs at once, or, when login is required and nobody is logged
		 * in, opens LoginWayActivity and returns; the login listener later runs the same do*
		 * method.
		 */
		public <T> void execute(ResponseHandler<T> callback) {
			this.callback = callback;
			// 登录判断
			if (loginRequired && !UserCookies.isLogin()) {
				Intent intent = new Intent(HMApp.getInstance(), LoginWayActivity.class);
				// The listener, wrapped by SoftReferenceProxy, travels to the login screen as a
				// Serializable Intent extra.
				intent.putExtra("listener",
						(Serializable) SoftReferenceProxy.createProxy(LoginListener.class, new LoginListener() {
					@Override
					public void loginResult(boolean success) {
						LogUtils.d(null, "test login success call back ", success);
						switch (requestType) {
						case TYPE_REQUEST:
							doRequest();
							break;
						case TYPE_UPLOAD:
							doUpload();
							break;
						case TYPE_DOWNLOAD:
							doDownload();
							break;
						default:
							break;
						}
					}
				}));
				// NEW_TASK is needed because the activity is started from the application context
				// rather than from an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HMApp.getInstance().startActivity(intent);
				return;
			}

			switch (requestType) {
			case TYPE_REQUEST:
				doRequest();
				break;
			case TYPE_UPLOAD:
				doUpload();
				break;
			case TYPE_DOWNLOAD:
				doDownload();
				break;
			default:
				break;
			}
		}

		private void doRequest() {
			// An empty map lets request add pageNum without a null check.
			if (this.params == null) {
				this.params = new HashMap<>();
			}
			apiService = RetrofitManager.getInstance().getRetrofit().create(HttpApi.class);
			request(url, preprocess, cacheModle, tag, showProgress, showError, pageKey, params, callback);
		}

		private void doUpload() {
			// Fails before any network work when no files were given.
			if (files == null || files.isEmpty()) {
				throw new IllegalArgumentException("上传文件（files）为空");
			}
			if (this.params == null) {
				this.params = new HashMap<>();
			}
			apiService = RetrofitManager.getInstance().getRetrofit().create(HttpApi.class);
			uploadFiles(url, observeOnMain, files, params, showError, pageKey, uploadPreprocessor, callback);
		}

		private void doDownload() {
			if (StringUtils.isBlank(downloadDir)) {
				throw new IllegalArgumentException("下载目录（fielDir）为空");
			}

			Uri baseUri = NetworkUtils.buildUri(url, null);
			String baseUrl = baseUri.getScheme() + "://" + baseUri.getHost();
			url = baseUri.toString();
			RetrofitFactory retrofitFactory = new RetrofitFactory(baseUrl);
			apiService = retrofitFactory.getRetrofit().create(HttpApi.class);
			download(url, downloadDir, fileName, showError, callback);
		}
	}
	/**
	 * RequestBuilder under the name the API classes create it by.
	 */
	public class ApiRequest extends RequestBuilder {
		public ApiRequest(String url) {
			super(url);
		}

		public ApiRequest(String url, String tag) {
			super(url, tag);
		}

		public ApiRequest(int type, String url) {
			super(type, url);
		}

		public ApiRequest(int type, String url, String tag) {
			super(type, url, tag);
		}
	}

	/**
	 * RequestBuilder under the name the API classes create it by.
	 */
	public class Call extends RequestBuilder {
		/**
		 * Only url constructors exist here, so a Call is always TYPE_REQUEST.
		 */
		public Call(String url) {
			super(url);
		}

		public Call(String url, String tag) {
			super(url, tag);
		}
	}

	/**
	 * RequestBuilder under the name the API classes create it by.
	 */
	public class Builder extends RequestBuilder {
		/**
		 * No constructor takes a type, url and tag together; when a type is given, the tag
		 * defaults to the url.
		 */
		public Builder(String url) {
			super(url);
		}

		public Builder(String url, String tag) {
			super(url, tag);
		}

		public Builder(int type, String url) {
			super(type, url);
		}
	}
}
