package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.wview.WebTrnsView;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity {
	public static final int appVersion = MainApp.APP_VERSION;

	public Context context;
	public boolean hasPassResult;
	public String passPageUrl;
	public PictureInPictureParams.Builder pipBuilder;
	public String passUserName;
	public String passUserPass;
	public String passCurrentUrl;
	public String currentUrl;
	public TextToSpeech tts;
	public String pageUrl;
	public boolean isSpeaking;
	public boolean isSpeechReady;
	public String pendingTtsText;
	public boolean isPaused;
	public boolean appFlag;
	public WebNestView nestView;
	public boolean hasPageInfo;
	public int bookmarkStatus;
	public FrameLayout mainFrame;
	public DialogSetTrans transDialog;
	public String lastBlockUrl;
	public boolean hasTabOpen;
	public int viewHeight;
	public int backgroundColor;
	public boolean isFocusLocked;
	public int displayMode;
	public DialogLoadImg loadImgDialog;
	public boolean faceListLoaded;
	public DialogLoadEmg loadEmgDialog;
	public boolean isMenuOpen;
	public KeyHelper keyHelper;
	public int dialogType;
	public String lastFindText;
	public boolean isDesktopMode;
	public boolean isAutoBlock;
	public WebGridDialog gridDialog;
	public boolean isPageLoaded;
	public int loadProgress;
	public boolean isAutoHide;
	public String pageTitle;
	public String baseUrl;
	public boolean isSearchDirty;
	public List<String> blockedList;
	public MyBehaviorTop behaviorTop;
	public int viewWidth;
	public boolean isFullScreen;
	public int scrollPos;
	public WebTrnsView transView;
	public DialogSeekBright brightDialog;
	public boolean isTopHidden;
	public WebVideoFrame videoFrame;
	public DialogSeekWebText seekTextDialog;
	public Handler handler;
	public DialogSetAdblock adblockDialog;

	public class WebAppInterface {

		@JavascriptInterface
		public void onObserDet(final String title, final int type) {
			if (type == 0) {
				displayMode = 1;
			} else {
				displayMode = 3;
				isAutoHide = (type == 2);
				pageTitle = title;
			}
			isMenuOpen = false;
			if (handler == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateOverlays(false);
					if (displayMode == 1) {
						return;
					}
					String baseUrl = WebViewActivity.this.baseUrl;
					WebViewActivity.this.baseUrl = null;
					if (!TextUtils.isEmpty(baseUrl)) {
						MainUtil.loadWebUrl(nestView, baseUrl);
					}
					try {
						if (blockedList != null && !blockedList.isEmpty()) {
							return;
						}
					} catch (Exception err) {
						err.printStackTrace();
					}
					String req = MainUtil.getListScript();
					if (!TextUtils.isEmpty(req) && nestView != null) {
						nestView.evaluateJavascript(req, new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								if (!TextUtils.isEmpty(value) && value.length() > 2) {
									try {
										Gson gson = new Gson();
										List<String> req = (List<String>) gson.fromJson(value.substring(1, value.length()-1).replaceAll("\\\\\"", "\""),
												new TypeToken<List<String>>(){}.getType());
										if (blockedList != null) {
											blockedList.addAll(req);
										} else {
											blockedList = req;
										}
									} catch (Exception err) {
										err.printStackTrace();
									}
								}
							}
						});
					}
				}
			});
		}

		@JavascriptInterface
		public void onPassResult(String userName, String userPass) {
			hasPassResult = true;
			passPageUrl = pageUrl;
			passUserName = userName;
			passUserPass = userPass;
			passCurrentUrl = currentUrl;
		}

		@JavascriptInterface
		public void onSlideDet() {
			isSearchDirty = true;
		}

		@JavascriptInterface
		public void onTextDet(String text) {
			if (!PrefTts.ttsEnabled) {
				return;
			}
			if (isSpeaking || isPaused || videoFrame != null || pipBuilder != null) {
				return;
			}

			if (TextUtils.isEmpty(text)) {
				return;
			}
			pendingTtsText = text;
			new Thread() {
				@Override
				public void run() {

					final String inputText = pendingTtsText;
					pendingTtsText = null;

					if (!PrefTts.ttsEnabled || isSpeaking || isPaused || videoFrame != null || pipBuilder != null) {
						return;
					}

					if (TextUtils.isEmpty(inputText)) {
						return;
					}

					isSpeaking = true;

					initTts();
					if (tts == null) {
						isSpeaking = false;
						return;
					}
					isSpeechReady = true;

					try {
						int maxLen = TextToSpeech.getMaxSpeechInputLength();
						String chunk = inputText;

						if (chunk.length() > maxLen) {
							chunk = chunk.substring(0, maxLen);
						}

						if (tts.isSpeaking()) {
							tts.stop();
						}

						updateTtsLanguage();
						int resultCode = tts.speak(chunk, TextToSpeech.QUEUE_FLUSH, null, "0");
						if (resultCode == TextToSpeech.SUCCESS) {
							setTtsPlaying(true, true);
						} else {
							isSpeaking = false;
							isSpeechReady = false;
						}
					} catch (Exception err) {
						err.printStackTrace();
						isSpeaking = false;
						isSpeechReady = false;
					}
				}
			}.start();
		}

		@JavascriptInterface
		public void onPstDet(final String poster, final String sd, final String hd) {
			if (nestView == null) {
				return;
			}
			new Thread() {
				@Override
				public void run() {
					if (nestView == null) {
						return;
					}
					nestView.setPostData(poster, sd, hd);
				}
			}.start();
		}

		@JavascriptInterface
		public void onPhPstDet(final String hd, final String sd, final String code) {
			if (nestView == null) {
				return;
			}
			new Thread() {
				@Override
				public void run() {
					if (nestView == null) {
						return;
					}
					if (URLUtil.isNetworkUrl(sd)) {
						nestView.setPostData(hd, sd, null);
						return;
					}

					String key = "data-src";
					int keyIndex = code.indexOf(key);
					if (keyIndex > 0) {
						keyIndex += key.length();
						int dataIndex = code.indexOf("http", keyIndex);
						if (dataIndex > 0) {
							dataIndex += "http".length();
							int dataLastIndex = code.indexOf("\"", dataIndex);
							if (dataLastIndex > dataIndex) {
								String poster = code.substring(dataIndex - "http".length(), dataLastIndex);
								nestView.setPostData(hd, poster, null);
							}
						}
					}
				}
			}.start();
		}

		@JavascriptInterface
		public void onSnsDet(final String url, final int type) {
			if (type == 1) {
				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						String contentUrl = url;
						if (!URLUtil.isNetworkUrl(contentUrl)) {
							contentUrl = currentUrl;
						}
						handleDownload(contentUrl, null, "video/*", 0, 5, null, true);
					}
				});
			} else if (type == 2) {
				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(url)) {
							int index = url.lastIndexOf("/");
							if (index != -1) {
								String dir = MainUtil.getDownloadBase();
								String name = url.substring(index + 1);
								faceListLoaded = true;
								handleDownload(dir + name, null, "video/*", 0, 5, null, true);
								return;
							}
						}
						MainUtil.showToast(context, R.string.no_down_video);
					}
				});
			} else if (type == 3) {
				new Thread() {
					@Override
					public void run() {
						String mp4 = null;
						String gifOld = null;
						String gifNew = null;
						if (TextUtils.isEmpty(url)) {
							mp4 = null;
						} else {
							String html = url;
							String temp = html.replace("&quot;", "\"");
							if (!TextUtils.isEmpty(temp)) {
								html = temp;
							}
							String[] sourceTags = html.split("<source");
							if (sourceTags != null && sourceTags.length != 0) {
								for (String source : sourceTags) {
									if (TextUtils.isEmpty(source) || !source.contains("application/vnd.apple.mpegURL")) {
										continue;
									}
									String HLS = "http";
									int HLS_ST = source.indexOf(HLS);
									if (HLS_ST != -1) {
										HLS_ST += HLS.length();
										int HLS_ED = source.indexOf("\"", HLS_ST);
										if (HLS_ED != -1) {
											String hls = source.substring(HLS_ST - HLS.length(), HLS_ED);
											if (!TextUtils.isEmpty(hls)) {
												mp4 = hls.replace("amp;", "");
												break;
											}
										}
									}
								}

								if (mp4 == null) {
									for (String source : sourceTags) {
										if (TextUtils.isEmpty(source) || !source.contains("application/dash+xml")) {
											continue;
										}
										String MPD = "http";
										int MPD_ST = source.indexOf(MPD);
										if (MPD_ST != -1) {
											MPD_ST += MPD.length();
											int MPD_ED = source.indexOf("\"", MPD_ST);
											if (MPD_ED != -1) {
												String mpd = source.substring(MPD_ST - MPD.length(), MPD_ED);
												if (!TextUtils.isEmpty(mpd)) {
													mp4 = mpd.replace("amp;", "");
													break;
												}
											}
										}
									}
								}
							} else {
								mp4 = null;
							}

							if (mp4 == null) {
								String HTTP = "http";
								int HTTP_ST = html.indexOf(HTTP);
								if (HTTP_ST == -1) {
									mp4 = null;
								} else {
									HTTP_ST += HTTP.length();
									int HTTP_ED = html.indexOf("\"", HTTP_ST);
									if (HTTP_ED == -1) {
										mp4 = null;
									} else {
										mp4 = html.substring(HTTP_ST - HTTP.length(), HTTP_ED);
										if (!TextUtils.isEmpty(mp4)) {
											mp4 = mp4.replace("amp;", "");
										}
									}
								}
							}
						}

						if (!TextUtils.isEmpty(mp4)) {
							if (!TextUtils.isEmpty(mp4)) {
								String URL_ROOT0 = "thumbs.gfycat.com";
								int lastRoot0 = mp4.lastIndexOf(URL_ROOT0);
								if (lastRoot0 != -1) {
									String GIF = "http";
									int lastGif = mp4.lastIndexOf(GIF, lastRoot0);
									if (lastGif != -1) {
										String FORMAT = ".gif";
										int lastFormat = mp4.lastIndexOf(FORMAT);
										if (lastFormat > lastGif) {
											lastFormat += FORMAT.length();
											if (lastFormat < mp4.length()) {
												gifOld = mp4.substring(lastGif, lastFormat);
											} else {
												gifOld = mp4.substring(lastGif);
											}
											try {
												gifNew = URLDecoder.decode(gifOld, "UTF-8");
											} catch (Exception err) {
												err.printStackTrace();
												gifNew = gifOld;
											}
										}
									}
								}
							}
						}

						if (handler == null) {
							return;
						}
						final String webOld = mp4;
						final String webNew = gifNew;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (TextUtils.isEmpty(webOld)) {
									MainUtil.showToast(context, R.string.no_down_video);
									return;
								}
								if (!TextUtils.isEmpty(webNew)) {
									handleDownload(webNew, null, "image/*", 0, 4, null, true);
									return;
								}
								if (webOld.contains("youtube.com")) {
									MainUtil.showToast(context, R.string.video_down_guide_4);
									return;
								}
								handleDownload(webOld, null, "video/*", 0, 5, null, true);
							}
						});
					}
				}.start();
			} else if (type == 4) {
				if (!URLUtil.isNetworkUrl(url)) {
					return;
				}
				if (url.equals(lastBlockUrl)) {
					return;
				}
				lastBlockUrl = url;
				new Thread() {
					@Override
					public void run() {
						findInWebPage(url, null, null, null);
					}
				}.start();
			} else {
				if (TextUtils.isEmpty(url)) {
					if (handler == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							MainUtil.showToast(context, R.string.no_down_video);
						}
					});
					return;
				}
				new Thread() {
					@Override
					public void run() {
						if (nestView == null) {
							return;
						}

						String src = null;
						int w = 0;
						String video = null;
						String dash = null;
						if (!TextUtils.isEmpty(url)) {
							try {
								JsonObject json = JsonParser.parseString(url).getAsJsonObject();
								JsonElement je;
								je = json.get("videoID");
								if (je != null) {
									video = je.getAsString();
								}
								je = json.get("src");
								if (je != null) {
									src = je.getAsString();
								}
								je = json.get("width");
								if (je != null) {
									w = je.getAsInt();
								}
								je = json.get("dashManifest");
								if (je != null) {
									dash = je.getAsString();
								}
							} catch (Exception err) {
								err.printStackTrace();
							}
						}

						List<FaceItem> faceList = null;
						if (!TextUtils.isEmpty(dash)) {
							Document doc = null;
							try {
								doc = Jsoup.parse(dash, currentUrl, Parser.xmlParser());
							} catch (Exception err) {
								err.printStackTrace();
							}
							if (doc != null) {
								String audio = null;
								try {
									Elements list = doc.select("[mimeType*='mp4']");
									if (list != null && list.size() != 0) {
										for (Element repre : list) {
											if (repre == null) {
												continue;
											}
											Elements links = repre.children();
											if (links == null || links.size() == 0) {
												continue;
											}
											String mimeType = repre.attr("mimeType");
											int quality = 0;
											String qualLabel = null;
											boolean isAudio = "audio/mp4".equals(mimeType);
											if (!isAudio) {
												qualLabel = repre.attr("FBQualityLabel");
												if (qualLabel == null || qualLabel.length() < 2) {
													continue;
												}
												quality = MainUtil.parseInt(qualLabel.substring(0, qualLabel.length() - 1));
											}
											for (Element link : links) {
												if (link == null) {
													continue;
												}
												String linkTag = link.tagName();
												if (!"BaseURL".equals(linkTag)) {
													continue;
												}
												String linkUrl = link.html();
												if (TextUtils.isEmpty(linkUrl)) {
													continue;
												}
												String DASH_KEY = "amp;";
												linkUrl = linkUrl.replaceAll(DASH_KEY, "");
												if (TextUtils.isEmpty(linkUrl)) {
													continue;
												}
												if (isAudio) {
													audio = linkUrl;
													break;
												}
												if (faceList == null) {
													faceList = new ArrayList<>();
													if (w != 0 && !TextUtils.isEmpty(src)) {
														faceList.add(new FaceItem(src, w + "p", w, false));
													}
												}
												if (quality != w || TextUtils.isEmpty(src)) {
													faceList.add(new FaceItem(linkUrl, qualLabel, quality, true));
												}
												break;
											}
										}
									}
								} catch (Exception err) {
									err.printStackTrace();
								}
								if (faceList != null && !faceList.isEmpty()) {
									// 오디오 주소를 분리 동영상 항목에 연결
									if (!TextUtils.isEmpty(audio)) {
										for (FaceItem faceItem : faceList) {
											if (faceItem == null || !faceItem.checked) {
												continue;
											}
											faceItem.checked = false;
											faceItem.audioUrl = audio;
										}
									}
									// 분리 항목은 뒤로, 저화질 순
									MainUtil.sortList(faceList, new SortFace());
									if (TextUtils.isEmpty(audio)) {
										if (!TextUtils.isEmpty(video)) {
											faceList.add(0, new FaceItem(video, "HD", 0, false));
										}
									}
								} else {
									faceList = null;
								}
							}
						}

						if (faceList == null) {
							if (!TextUtils.isEmpty(src)) {
								faceList = new ArrayList<>();
								if (!TextUtils.isEmpty(video)) {
									faceList.add(new FaceItem(video, "HD", 0, false));
								}
								if (w != 0) {
									faceList.add(new FaceItem(src, w + "p", w, false));
								} else {
									faceList.add(new FaceItem(src, "SRC", 0, false));
								}
							} else if (!TextUtils.isEmpty(video)) {
								faceList = new ArrayList<>();
								faceList.add(new FaceItem(video, "HD", 0, false));
								faceList.add(new FaceItem(video, "SD", 0, false));
							}
						}

						final List<FaceItem> itemList = faceList;
						final String itemUrl = src;
						if (handler == null) {
							return;
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (itemList == null || itemList.isEmpty()) {
									MainUtil.showToast(context, R.string.no_down_video);
									return;
								}
								String downUrl = itemList.get(0).url;
								if (TextUtils.isEmpty(downUrl)) {
									downUrl = itemUrl;
								}
								handleDownload(downUrl, null, "video/*", 0, 5, null, true);
							}
						});
					}
				}.start();
			}
		}
	}

	public static class FaceItem {
		public String url;
		public String label;
		public int quality;
		public boolean checked;
		public String audioUrl;

		public FaceItem(String url, String label, int quality, boolean checked) {
			this.url = url;
			this.label = label;
			this.quality = quality;
			this.checked = checked;
		}
	}

	public static class SortFace implements Comparator<FaceItem> {
		@Override
		public int compare(FaceItem item1, FaceItem item2) {
			if (item1 == null && item2 == null) {
				return 0;
			}
			if (item1 != null) {
				if (item2 == null) {
					return -1;
				}
				if (!item1.checked && item2.checked) {
					return -1;
				}
				if (!item1.checked || item2.checked) {
					if (item1.quality < item2.quality) {
						return -1;
					}
					if (item1.quality <= item2.quality) {
						return 0;
					}
				}
			}
			return 1;
		}
	}
}
