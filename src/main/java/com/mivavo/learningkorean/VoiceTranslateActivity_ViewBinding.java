/*
 * Wires a VoiceTranslateActivity to its layout. The constructor looks up each required view by id
 * and stores it in the activity's fields. It also attaches debounced click listeners that forward
 * to the activity's OnClick methods, and unbind later reverses all of this. Three image views get
 * both a field and a click handler, while the voice A, voice B and logo B layouts get only a click
 * handler. The six view references kept here exist so unbind can detach those listeners after it
 * nulls the activity's fields, and unbind works once per binding.
 */
package com.mivavo.learningkorean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavo.learningkorean.speechrecognitionview.RecognitionProgressView;

public class VoiceTranslateActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is set in the constructor and nulled by unbind, which uses that null
   * to detect a second call.
   */
  private VoiceTranslateActivity target;

  /**
   * Views kept only so unbind can remove the click listeners attached in the constructor; the
   * activity itself has no fields for the three layout views.
   */
  private View viewImgRotate;

  private View viewImgSpeakOn;

  private View viewImgSpeakOff;

  private View viewLayoutVoiceA;

  private View viewLayoutVoiceB;

  private View viewLayoutLogoB;

  public VoiceTranslateActivity_ViewBinding(VoiceTranslateActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceTranslateActivity_ViewBinding(final VoiceTranslateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when an id is missing or the
    // view has a different type, so a layout that drops one of these ids stops binding here.
    target.tvResultA = Utils.findRequiredViewAsType(source, R.id.tv_result_a, "field 'tvResultA'", TextView.class);
    target.tvResultB = Utils.findRequiredViewAsType(source, R.id.tv_result_b, "field 'tvResultB'", TextView.class);
    target.tvLanguageNameA = Utils.findRequiredViewAsType(source, R.id.tv_language_name_a, "field 'tvLanguageNameA'", TextView.class);
    target.tvLanguageNameB = Utils.findRequiredViewAsType(source, R.id.tv_language_name_b, "field 'tvLanguageNameB'", TextView.class);
    target.recognitionProgressViewA = Utils.findRequiredViewAsType(source, R.id.recognition_view_a, "field 'recognitionProgressViewA'", RecognitionProgressView.class);
    target.recognitionProgressViewB = Utils.findRequiredViewAsType(source, R.id.recognition_view_b, "field 'recognitionProgressViewB'", RecognitionProgressView.class);
    target.imgVoiceA = Utils.findRequiredViewAsType(source, R.id.img_icon_voice_a, "field 'imgVoiceA'", ImageView.class);
    target.imgVoiceB = Utils.findRequiredViewAsType(source, R.id.img_icon_voice_b, "field 'imgVoiceB'", ImageView.class);
    target.imgVoicingA = Utils.findRequiredViewAsType(source, R.id.img_icon_voicing_a, "field 'imgVoicingA'", ImageView.class);
    target.imgVoicingB = Utils.findRequiredViewAsType(source, R.id.img_icon_voicing_b, "field 'imgVoicingB'", ImageView.class);
    // One lookup serves both the field and the click listener, and the description names both uses
    // so a missing view reports them together.
    view = Utils.findRequiredView(source, R.id.img_rotate, "field 'imgRotate' and method 'OnClickRotate'");
    target.imgRotate = Utils.castView(view, R.id.img_rotate, "field 'imgRotate'", ImageView.class);
    viewImgRotate = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a rapid double
    // tap calls OnClickRotate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickRotate();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_speak_on, "field 'imgSpeakOn' and method 'OnClickSpeakOn'");
    target.imgSpeakOn = Utils.castView(view, R.id.img_speak_on, "field 'imgSpeakOn'", ImageView.class);
    viewImgSpeakOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickSpeakOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_speak_off, "field 'imgSpeakOff' and method 'OnClickSpeakOff'");
    target.imgSpeakOff = Utils.castView(view, R.id.img_speak_off, "field 'imgSpeakOff'", ImageView.class);
    viewImgSpeakOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickSpeakOff();
      }
    });
    target.layoutRotate = Utils.findRequiredViewAsType(source, R.id.layout_rotate, "field 'layoutRotate'", LinearLayout.class);
    // These three layouts are bound for clicks only; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.layout_voice_a, "method 'OnClickVoiceA'");
    viewLayoutVoiceA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickVoiceA();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_voice_b, "method 'OnClickVoiceB'");
    viewLayoutVoiceB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickVoiceB();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logo_b, "method 'OnClickLanguageNameB'");
    viewLayoutLogoB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickLanguageNameB();
      }
    });
  }

  @Override
  public void unbind() {
    VoiceTranslateActivity target = this.target;
    // A second unbind throws instead of running again, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view, leaving them null for any later access.
    target.tvResultA = null;
    target.tvResultB = null;
    target.tvLanguageNameA = null;
    target.tvLanguageNameB = null;
    target.recognitionProgressViewA = null;
    target.recognitionProgressViewB = null;
    target.imgVoiceA = null;
    target.imgVoiceB = null;
    target.imgVoicingA = null;
    target.imgVoicingB = null;
    target.imgRotate = null;
    target.imgSpeakOn = null;
    target.imgSpeakOff = null;
    target.layoutRotate = null;

    // Listeners are removed so the views stop holding the anonymous listeners, which reference the
    // activity.
    viewImgRotate.setOnClickListener(null);
    viewImgRotate = null;
    viewImgSpeakOn.setOnClickListener(null);
    viewImgSpeakOn = null;
    viewImgSpeakOff.setOnClickListener(null);
    viewImgSpeakOff = null;
    viewLayoutVoiceA.setOnClickListener(null);
    viewLayoutVoiceA = null;
    viewLayoutVoiceB.setOnClickListener(null);
    viewLayoutVoiceB = null;
    viewLayoutLogoB.setOnClickListener(null);
    viewLayoutLogoB = null;
  }
}
