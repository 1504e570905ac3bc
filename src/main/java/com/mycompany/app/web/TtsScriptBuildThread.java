package com.mycompany.app.web;

import android.speech.tts.TextToSpeech;

import com.mycompany.app.pref.PrefTts;

class TtsScriptBuildThread extends Thread {
	public final WebViewActivity activity;

	public TtsScriptBuildThread(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// On a shortcut page, or with neither tap-to-speak nor the language check on, no script is built:
		// the pending script is cleared and the TTS language is flagged as still needed.
		if (activity.isShortcutPage || (!PrefTts.ttsEnabled && !activity.isTransAuto(true))) {
			activity.pendingScript = null;
			activity.needsTtsLanguage = true;
			return;
		}
		StringBuilder script = new StringBuilder("(function(){");
		if (PrefTts.ttsEnabled) {
			// The sbtts marker div stops the click listener from being added a second time when
			// the script runs again on the same page.
			script.append("var sbtts=document.querySelector(\"div[id='sbtts']\");")
			   .append("if(!sbtts){")
			   .append("sbtts=document.createElement('div');")
			   .append("sbtts.id='sbtts';document.head.appendChild(sbtts);")
			   .append("function myTts(evt){")
			   .append("var ele=evt.target||evt.srcElement;")
			   .append("if(ele){if(ele.innerText.length<")
			   .append(TextToSpeech.getMaxSpeechInputLength())
			   .append("){android.onTextDet(ele.innerText);}}}")
			   .append("document.addEventListener(\"click\",myTts);}");
		}
		// The script returns the page's lang attribute, or 0 when there is no document element.
		script.append("var dce=document.documentElement;")
		   .append("if(dce)return dce.lang;return 0;})();");
		activity.ttsScript = script.toString();

		if (activity.nestView == null)
			return;

		activity.nestView.post(new TtsScriptRunTask(this));
	}
}
