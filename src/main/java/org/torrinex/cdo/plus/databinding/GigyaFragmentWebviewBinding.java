/*
 * Wraps an inflated web-view fragment layout and gives typed, non-null access to its root
 * LinearLayout and four child views: a progress bar, a title text, a frame and a WebView. Both
 * inflate overloads build the view tree detached, add it to the parent if asked, then hand it to
 * bind. bind looks up each child by id and builds the immutable binding. A missing child stops
 * binding with an exception naming that id.
 */
package org.torrinex.cdo.plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.torrinex.cdo.plus.R;

public final class GigyaFragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar webFragProgressBar;

  @NonNull
  public final TextView webFragTitleText;

  @NonNull
  public final FrameLayout webFragWebFrame;

  @NonNull
  public final WebView webFragWebView;

  private GigyaFragmentWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar webFragProgressBar, @NonNull TextView webFragTitleText,
      @NonNull FrameLayout webFragWebFrame, @NonNull WebView webFragWebView) {
    this.rootView = rootView;
    this.webFragProgressBar = webFragProgressBar;
    this.webFragTitleText = webFragTitleText;
    this.webFragWebFrame = webFragWebFrame;
    this.webFragWebView = webFragWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GigyaFragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is never attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GigyaFragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the layout root rather than the parent comes back. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.gigya_fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GigyaFragmentWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves the labelled block with id still holding the lookup that failed, skipping the
    // return and reaching the throw.
    missingId: {
      id = R.id.web_frag_progress_bar;
      ProgressBar webFragProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webFragProgressBar == null) {
        break missingId;
      }

      id = R.id.web_frag_title_text;
      TextView webFragTitleText = ViewBindings.findChildViewById(rootView, id);
      if (webFragTitleText == null) {
        break missingId;
      }

      id = R.id.web_frag_web_frame;
      FrameLayout webFragWebFrame = ViewBindings.findChildViewById(rootView, id);
      if (webFragWebFrame == null) {
        break missingId;
      }

      id = R.id.web_frag_web_view;
      WebView webFragWebView = ViewBindings.findChildViewById(rootView, id);
      if (webFragWebView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new GigyaFragmentWebviewBinding((LinearLayout) rootView, webFragProgressBar,
          webFragTitleText, webFragWebFrame, webFragWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
