/*
 * Binds the page_debug layout: a NestedScrollView root plus thirty child views (buttons, text
 * views, seek bars, recycler views, an image view and layouts), each exposed as a public final
 * field. inflate creates the layout, optionally attaches it and passes the root to bind, which
 * looks the children up by id in declaration order. bind either returns a binding with every field
 * non-null or throws a NullPointerException naming the first id that resolved to null, so a
 * half-filled binding never escapes.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class PageDebugBinding implements ViewBinding {
  /**
   * Root of page_debug. bind casts to NestedScrollView only after all thirty lookups succeed, so a
   * root of another type fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * These four capture controls are typed TextView, not Button, so code using them gets only
   * TextView methods without a cast.
   */
  @NonNull
  public final TextView btnCapAssistant;

  @NonNull
  public final TextView btnCapMp;

  @NonNull
  public final TextView btnCapRoot;

  @NonNull
  public final TextView btnCapShizuku;

  @NonNull
  public final TextView btnClearLog;

  /**
   * Typed Button, unlike the TextView-typed btnCap*, btnLog* and btnMode* fields. The field, the
   * constructor parameter and the local in bind must all keep the same type.
   */
  @NonNull
  public final Button btnLiveDetect;

  /**
   * btnLogFilterAll, btnLogFilterErr, btnLogFilterOcr and btnLogFilterYolo are separate TextView
   * fields; this binding sets no selection state or grouping among them.
   */
  @NonNull
  public final TextView btnLogFilterAll;

  @NonNull
  public final TextView btnLogFilterErr;

  @NonNull
  public final TextView btnLogFilterOcr;

  @NonNull
  public final TextView btnLogFilterYolo;

  @NonNull
  public final TextView btnLogSort;

  /**
   * btnModeOcr and btnModeYolo are independent TextViews here; nothing in this binding makes them
   * exclusive.
   */
  @NonNull
  public final TextView btnModeOcr;

  @NonNull
  public final TextView btnModeYolo;

  @NonNull
  public final Button btnPick;

  @NonNull
  public final Button btnRecognize;

  @NonNull
  public final Button btnZoomIn;

  @NonNull
  public final Button btnZoomOut;

  @NonNull
  public final LinearLayout capBar;

  @NonNull
  public final LinearLayout confLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout intervalLayout;

  /**
   * logList and resultList are both RecyclerView; this binding only holds them, and nothing here
   * sets an adapter or layout manager.
   */
  @NonNull
  public final RecyclerView logList;

  /**
   * Bound independently of imageView and previewPlaceholder; bind checks only that each id
   * resolves, not where the view sits in the tree.
   */
  @NonNull
  public final FrameLayout previewBox;

  @NonNull
  public final TextView previewPlaceholder;

  @NonNull
  public final RecyclerView resultList;

  /**
   * seekConf and seekInterval are SeekBar fields with no range, progress or listener set here; any
   * such state comes from the layout or from later code.
   */
  @NonNull
  public final SeekBar seekConf;

  @NonNull
  public final SeekBar seekInterval;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView tvConf;

  @NonNull
  public final TextView tvInterval;

  /**
   * Called only from bind, with thirty views already checked non-null. Argument order must match
   * the field list, because many parameters share the TextView type and a swap would still
   * compile.
   */
  private PageDebugBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnCapAssistant,
      @NonNull TextView btnCapMp, @NonNull TextView btnCapRoot, @NonNull TextView btnCapShizuku,
      @NonNull TextView btnClearLog, @NonNull Button btnLiveDetect,
      @NonNull TextView btnLogFilterAll, @NonNull TextView btnLogFilterErr,
      @NonNull TextView btnLogFilterOcr, @NonNull TextView btnLogFilterYolo,
      @NonNull TextView btnLogSort, @NonNull TextView btnModeOcr, @NonNull TextView btnModeYolo,
      @NonNull Button btnPick, @NonNull Button btnRecognize, @NonNull Button btnZoomIn,
      @NonNull Button btnZoomOut, @NonNull LinearLayout capBar,
      @NonNull LinearLayout confLayout, @NonNull ImageView imageView,
      @NonNull LinearLayout intervalLayout, @NonNull RecyclerView logList,
      @NonNull FrameLayout previewBox, @NonNull TextView previewPlaceholder,
      @NonNull RecyclerView resultList, @NonNull SeekBar seekConf, @NonNull SeekBar seekInterval,
      @NonNull TextView status, @NonNull TextView tvConf, @NonNull TextView tvInterval) {
    this.rootView = rootView;
    this.btnCapAssistant = btnCapAssistant;
    this.btnCapMp = btnCapMp;
    this.btnCapRoot = btnCapRoot;
    this.btnCapShizuku = btnCapShizuku;
    this.btnClearLog = btnClearLog;
    this.btnLiveDetect = btnLiveDetect;
    this.btnLogFilterAll = btnLogFilterAll;
    this.btnLogFilterErr = btnLogFilterErr;
    this.btnLogFilterOcr = btnLogFilterOcr;
    this.btnLogFilterYolo = btnLogFilterYolo;
    this.btnLogSort = btnLogSort;
    this.btnModeOcr = btnModeOcr;
    this.btnModeYolo = btnModeYolo;
    this.btnPick = btnPick;
    this.btnRecognize = btnRecognize;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.capBar = capBar;
    this.confLayout = confLayout;
    this.imageView = imageView;
    this.intervalLayout = intervalLayout;
    this.logList = logList;
    this.previewBox = previewBox;
    this.previewPlaceholder = previewPlaceholder;
    this.resultList = resultList;
    this.seekConf = seekConf;
    this.seekInterval = seekInterval;
    this.status = status;
    this.tvConf = tvConf;
    this.tvInterval = tvInterval;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params are applied to the root and nothing attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout's own root, which bind needs to cast; parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.page_debug, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDebugBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnCapAssistant;
      // Each lookup sets id first, so at any break id names the view just tried. Lookups follow
      // field order, and a null result is the only failure test.
      TextView btnCapAssistant = ViewGroupUtils.findViewById(rootView, id);
      if (btnCapAssistant == null) {
        break missingId;
      }

      id = R.id.btnCapMp;
      TextView btnCapMp = ViewGroupUtils.findViewById(rootView, id);
      if (btnCapMp == null) {
        break missingId;
      }

      id = R.id.btnCapRoot;
      TextView btnCapRoot = ViewGroupUtils.findViewById(rootView, id);
      if (btnCapRoot == null) {
        break missingId;
      }

      id = R.id.btnCapShizuku;
      TextView btnCapShizuku = ViewGroupUtils.findViewById(rootView, id);
      if (btnCapShizuku == null) {
        break missingId;
      }

      id = R.id.btnClearLog;
      TextView btnClearLog = ViewGroupUtils.findViewById(rootView, id);
      if (btnClearLog == null) {
        break missingId;
      }

      // Example: a layout that lacks btnLiveDetect but holds the five views before it breaks here
      // with id equal to R.id.btnLiveDetect, and the remaining twenty-four lookups never run.
      id = R.id.btnLiveDetect;
      Button btnLiveDetect = ViewGroupUtils.findViewById(rootView, id);
      if (btnLiveDetect == null) {
        break missingId;
      }

      id = R.id.btnLogFilterAll;
      TextView btnLogFilterAll = ViewGroupUtils.findViewById(rootView, id);
      if (btnLogFilterAll == null) {
        break missingId;
      }

      id = R.id.btnLogFilterErr;
      TextView btnLogFilterErr = ViewGroupUtils.findViewById(rootView, id);
      if (btnLogFilterErr == null) {
        break missingId;
      }

      id = R.id.btnLogFilterOcr;
      TextView btnLogFilterOcr = ViewGroupUtils.findViewById(rootView, id);
      if (btnLogFilterOcr == null) {
        break missingId;
      }

      id = R.id.btnLogFilterYolo;
      TextView btnLogFilterYolo = ViewGroupUtils.findViewById(rootView, id);
      if (btnLogFilterYolo == null) {
        break missingId;
      }

      id = R.id.btnLogSort;
      TextView btnLogSort = ViewGroupUtils.findViewById(rootView, id);
      if (btnLogSort == null) {
        break missingId;
      }

      id = R.id.btnModeOcr;
      TextView btnModeOcr = ViewGroupUtils.findViewById(rootView, id);
      if (btnModeOcr == null) {
        break missingId;
      }

      id = R.id.btnModeYolo;
      TextView btnModeYolo = ViewGroupUtils.findViewById(rootView, id);
      if (btnModeYolo == null) {
        break missingId;
      }

      id = R.id.btnPick;
      Button btnPick = ViewGroupUtils.findViewById(rootView, id);
      if (btnPick == null) {
        break missingId;
      }

      id = R.id.btnRecognize;
      Button btnRecognize = ViewGroupUtils.findViewById(rootView, id);
      if (btnRecognize == null) {
        break missingId;
      }

      id = R.id.btnZoomIn;
      Button btnZoomIn = ViewGroupUtils.findViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btnZoomOut;
      Button btnZoomOut = ViewGroupUtils.findViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.capBar;
      LinearLayout capBar = ViewGroupUtils.findViewById(rootView, id);
      if (capBar == null) {
        break missingId;
      }

      id = R.id.confLayout;
      LinearLayout confLayout = ViewGroupUtils.findViewById(rootView, id);
      if (confLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewGroupUtils.findViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.intervalLayout;
      LinearLayout intervalLayout = ViewGroupUtils.findViewById(rootView, id);
      if (intervalLayout == null) {
        break missingId;
      }

      id = R.id.logList;
      RecyclerView logList = ViewGroupUtils.findViewById(rootView, id);
      if (logList == null) {
        break missingId;
      }

      id = R.id.previewBox;
      FrameLayout previewBox = ViewGroupUtils.findViewById(rootView, id);
      if (previewBox == null) {
        break missingId;
      }

      id = R.id.previewPlaceholder;
      TextView previewPlaceholder = ViewGroupUtils.findViewById(rootView, id);
      if (previewPlaceholder == null) {
        break missingId;
      }

      id = R.id.resultList;
      RecyclerView resultList = ViewGroupUtils.findViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.seekConf;
      SeekBar seekConf = ViewGroupUtils.findViewById(rootView, id);
      if (seekConf == null) {
        break missingId;
      }

      id = R.id.seekInterval;
      SeekBar seekInterval = ViewGroupUtils.findViewById(rootView, id);
      if (seekInterval == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewGroupUtils.findViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.tvConf;
      TextView tvConf = ViewGroupUtils.findViewById(rootView, id);
      if (tvConf == null) {
        break missingId;
      }

      // Last lookup; once past this check, every local is non-null.
      id = R.id.tvInterval;
      TextView tvInterval = ViewGroupUtils.findViewById(rootView, id);
      if (tvInterval == null) {
        break missingId;
      }

      // Reached only after all thirty checks pass; the cast to NestedScrollView is the one
      // remaining way this path can fail.
      return new PageDebugBinding((NestedScrollView) rootView, btnCapAssistant, btnCapMp,
          btnCapRoot, btnCapShizuku, btnClearLog, btnLiveDetect, btnLogFilterAll, btnLogFilterErr,
          btnLogFilterOcr, btnLogFilterYolo, btnLogSort, btnModeOcr, btnModeYolo, btnPick,
          btnRecognize, btnZoomIn, btnZoomOut, capBar, confLayout, imageView, intervalLayout,
          logList, previewBox, previewPlaceholder, resultList, seekConf, seekInterval, status,
          tvConf, tvInterval);
    }
    // getResourceName turns id into a full resource name, so the error shows the view's name
    // rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get a NullPointerException with this message whenever the layout lacks any of the
    // thirty ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
