/*
 * Wraps the library's RequestBuilder so that every chained option, listener, thumbnail and load
 * call returns GlideRequest<TranscodeType> rather than the base type, which lets callers keep
 * chaining without casts of their own. Each override calls the same method on the parent and casts
 * the result. The cast relies on the parent returning either this builder or a clone of it, and a
 * clone made through Object.clone keeps the runtime class. A builder comes from one of two
 * constructors: a fresh one bound to a Glide instance and a RequestManager, or a copy of another
 * builder retargeted to a new result class. All configuration is held by the parent, so successive
 * calls add to the same option set.
 */
package com.velvinex.orangediary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * An extension of {@link RequestBuilder} that includes all generated options for
 * {@link RequestBuilder} subclasses in a single class.
 *
 * <p>Provides access to all default app Glide options and third party Glide integration library's
 * options as well as the base {@link RequestBuilder} options.
 *
 * <p>This class and its superclasses use a fluent interface with method chaining to set multiple
 * options at one time. Each method call on this or any superclass returns this so that calls can be
 * chained.
 *
 * <p>Applications can create their own version of this class for use in their own modules by adding
 * a class annotated with a {@link com.bumptech.glide.annotation.GlideExtension} annotation that
 * includes {@link com.bumptech.glide.annotation.GlideOption} methods.
 *
 * @see RequestBuilder
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {
  /**
   * Copies the state of other into a builder whose result type is transcodeClass.
   * getDownloadOnlyRequest uses it to turn this builder into a File request without losing options
   * already set.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Creates an empty builder tied to the given Glide instance, manager and context.
   * GlideRequests.as calls this, which is how requests started from that manager become
   * GlideRequest instances.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * The parent calls this when a download-only request is needed. It copies this builder as a
   * GlideRequest<File> and then applies DOWNLOAD_ONLY_OPTIONS, so any value those options set
   * replaces the copied one. Building a GlideRequest rather than a plain RequestBuilder keeps the
   * subclass type for chaining after the switch to File.
   */
  @NonNull
  @CheckResult
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * @see BaseRequestOptions#sizeMultiplier(float)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(float arg1) {
    // The multiplier scales the target size before decoding; for example, 0.5 on a 300x200 target
    // asks for a 150x100 image.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(arg1);
  }

  /**
   * @see BaseRequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean arg1) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(arg1);
  }

  /**
   * @see BaseRequestOptions#useAnimationPool(boolean)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean arg1) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(arg1);
  }

  /**
   * @see BaseRequestOptions#onlyRetrieveFromCache(boolean)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean arg1) {
    // With true, the load fails instead of going to the source when neither the memory cache nor
    // the disk cache holds the resource.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(arg1);
  }

  /**
   * @see BaseRequestOptions#diskCacheStrategy(DiskCacheStrategy)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy arg1) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(arg1);
  }

  /**
   * @see BaseRequestOptions#priority(Priority)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority arg1) {
    return (GlideRequest<TranscodeType>) super.priority(arg1);
  }

  /**
   * @see BaseRequestOptions#placeholder(Drawable)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable arg1) {
    return (GlideRequest<TranscodeType>) super.placeholder(arg1);
  }

  /**
   * @see BaseRequestOptions#placeholder(int)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int arg1) {
    // Each int form sets a resource ID for the same slot as the Drawable form above it, and a
    // later call on either form replaces the earlier one.
    return (GlideRequest<TranscodeType>) super.placeholder(arg1);
  }

  /**
   * @see BaseRequestOptions#fallback(Drawable)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable arg1) {
    // The fallback is shown when the model given to load is null, while error is shown when a
    // non-null load fails. With no fallback set, a null model shows the error drawable instead.
    return (GlideRequest<TranscodeType>) super.fallback(arg1);
  }

  /**
   * @see BaseRequestOptions#fallback(int)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(@DrawableRes int arg1) {
    return (GlideRequest<TranscodeType>) super.fallback(arg1);
  }

  /**
   * @see BaseRequestOptions#error(Drawable)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@Nullable Drawable arg1) {
    return (GlideRequest<TranscodeType>) super.error(arg1);
  }

  /**
   * @see BaseRequestOptions#error(int)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int arg1) {
    return (GlideRequest<TranscodeType>) super.error(arg1);
  }

  /**
   * @see BaseRequestOptions#theme(Resources.Theme)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme arg1) {
    return (GlideRequest<TranscodeType>) super.theme(arg1);
  }

  /**
   * @see BaseRequestOptions#skipMemoryCache(boolean)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean arg1) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(arg1);
  }

  /**
   * @see BaseRequestOptions#override(int, int)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int arg1, int arg2) {
    // Fixed pixel sizes here replace the size that would otherwise be measured from the target
    // view.
    return (GlideRequest<TranscodeType>) super.override(arg1, arg2);
  }

  /**
   * @see BaseRequestOptions#override(int)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int arg1) {
    // Passes the one value as both width and height, so override(200) asks for a 200x200 image.
    return (GlideRequest<TranscodeType>) super.override(arg1);
  }

  /**
   * @see BaseRequestOptions#signature(Key)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key arg1) {
    // The key becomes part of the cache keys. Changing it, for instance from a counter that rises
    // when content changes, makes lookups miss entries that were cached under the old key.
    return (GlideRequest<TranscodeType>) super.signature(arg1);
  }

  /**
   * @see BaseRequestOptions#set(Option, Object)
   */
  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> arg1, @NonNull Y arg2) {
    // The type parameter Y ties the option to its value type, so passing a value of the wrong type
    // fails at compile time.
    return (GlideRequest<TranscodeType>) super.set(arg1, arg2);
  }

  /**
   * @see BaseRequestOptions#decode(Class)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> arg1) {
    return (GlideRequest<TranscodeType>) super.decode(arg1);
  }

  /**
   * @see BaseRequestOptions#encodeFormat(Bitmap.CompressFormat)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat arg1) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(arg1);
  }

  /**
   * @see BaseRequestOptions#encodeQuality(int)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int arg1) {
    // The range 0 to 100 is an annotation that lint checks; this method passes the value on
    // unchanged.
    return (GlideRequest<TranscodeType>) super.encodeQuality(arg1);
  }

  /**
   * @see BaseRequestOptions#frame(long)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long arg1) {
    // Chooses the video frame at this time offset, given in microseconds; negative values fall
    // outside the annotated range.
    return (GlideRequest<TranscodeType>) super.frame(arg1);
  }

  /**
   * @see BaseRequestOptions#format(DecodeFormat)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat arg1) {
    return (GlideRequest<TranscodeType>) super.format(arg1);
  }

  /**
   * @see BaseRequestOptions#disallowHardwareConfig()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  /**
   * @see BaseRequestOptions#downsample(DownsampleStrategy)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy arg1) {
    return (GlideRequest<TranscodeType>) super.downsample(arg1);
  }

  /**
   * @see BaseRequestOptions#timeout(int)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int arg1) {
    // The value is in milliseconds.
    return (GlideRequest<TranscodeType>) super.timeout(arg1);
  }

  /**
   * @see BaseRequestOptions#optionalCenterCrop()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // Optional transforms are applied only to resource types that have a matching transformation
    // and are skipped for the others. The non-optional forms below fail the load for types without
    // one.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  /**
   * @see BaseRequestOptions#centerCrop()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  /**
   * @see BaseRequestOptions#optionalFitCenter()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  /**
   * @see BaseRequestOptions#fitCenter()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  /**
   * @see BaseRequestOptions#optionalCenterInside()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  /**
   * @see BaseRequestOptions#centerInside()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  /**
   * @see BaseRequestOptions#optionalCircleCrop()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  /**
   * @see BaseRequestOptions#circleCrop()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  /**
   * @see BaseRequestOptions#transform(Transformation)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> arg1) {
    return (GlideRequest<TranscodeType>) super.transform(arg1);
  }

  /**
   * @see BaseRequestOptions#transform(Transformation[])
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... arg1) {
    // Several transformations are combined into one and applied in array order. A single element
    // acts like transform(Transformation), and an empty array leaves the options unchanged.
    return (GlideRequest<TranscodeType>) super.transform(arg1);
  }

  /**
   * @see BaseRequestOptions#transforms(Transformation[])
   */
  @Deprecated
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... arg1) {
    return (GlideRequest<TranscodeType>) super.transforms(arg1);
  }

  /**
   * @see BaseRequestOptions#optionalTransform(Transformation)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> arg1) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(arg1);
  }

  /**
   * @see BaseRequestOptions#optionalTransform(Class, Transformation)
   */
  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> arg1,
      @NonNull Transformation<Y> arg2) {
    // Registers the transformation only for resources of class Y, for example Bitmap or
    // GifDrawable. Other resource classes are left as they are.
    return (GlideRequest<TranscodeType>) super.optionalTransform(arg1, arg2);
  }

  /**
   * @see BaseRequestOptions#transform(Class, Transformation)
   */
  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> arg1,
      @NonNull Transformation<Y> arg2) {
    return (GlideRequest<TranscodeType>) super.transform(arg1, arg2);
  }

  /**
   * @see BaseRequestOptions#dontTransform()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    // Removes every transformation set earlier, including those added by the crop and fit methods
    // above. Later calls can add new ones.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  /**
   * @see BaseRequestOptions#dontAnimate()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /**
   * @see RequestBuilder#apply(BaseRequestOptions)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> arg1) {
    // Merges the values set in arg1 into this builder. A value set there overrides the same value
    // set earlier here, and values it leaves unset are kept.
    return (GlideRequest<TranscodeType>) super.apply(arg1);
  }

  /**
   * @see RequestBuilder#transition(TransitionOptions)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> arg1) {
    // The wildcard ? super TranscodeType lets a transition written for a supertype serve this
    // request; for example, a Drawable transition can serve a request whose result type is a
    // Drawable subclass.
    return (GlideRequest<TranscodeType>) super.transition(arg1);
  }

  /**
   * @see RequestBuilder#listener(RequestListener)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> arg1) {
    // Replaces all listeners added so far with arg1 alone. A null argument leaves no listener.
    return (GlideRequest<TranscodeType>) super.listener(arg1);
  }

  /**
   * @see RequestBuilder#addListener(RequestListener)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> arg1) {
    // Appends arg1 to the listeners already set, so each of them is called in turn.
    return (GlideRequest<TranscodeType>) super.addListener(arg1);
  }

  /**
   * @see RequestBuilder#error(RequestBuilder)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> arg1) {
    // The given builder runs only after this request fails, and its result is shown in place of
    // the failed one.
    return (GlideRequest<TranscodeType>) super.error(arg1);
  }

  /**
   * @see RequestBuilder#thumbnail(RequestBuilder)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> arg1) {
    // The thumbnail request runs alongside the main one and is shown until the main result
    // arrives.
    return (GlideRequest<TranscodeType>) super.thumbnail(arg1);
  }

  /**
   * @see RequestBuilder#thumbnail(RequestBuilder[])
   */
  @SafeVarargs
  @SuppressWarnings("varargs")
  @NonNull
  @CheckResult
  @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... arg1) {
    // Java allows @SafeVarargs on an instance method only when the method cannot be overridden,
    // which is why this method is final.
    return (GlideRequest<TranscodeType>) super.thumbnail(arg1);
  }

  /**
   * @see RequestBuilder#thumbnail(float)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(float arg1) {
    // Loads the same model at a fraction of the target size as a thumbnail; for example, 0.25 on a
    // 400x400 target asks for a 100x100 image.
    return (GlideRequest<TranscodeType>) super.thumbnail(arg1);
  }

  /**
   * @see RequestBuilder#load(Object)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object arg1) {
    // The concrete type of arg1 decides which of the registered model loaders handles it when the
    // request runs.
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#load(Bitmap)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap arg1) {
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#load(Drawable)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable arg1) {
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#load(String)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String arg1) {
    // The string is read as a model address, such as a URL, a file path or a URI string.
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#load(Uri)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri arg1) {
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#load(File)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File arg1) {
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#load(Integer)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable @DrawableRes Integer arg1) {
    // Integer is read as an Android resource ID and not as a number to display.
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#load(URL)
   */
  @Deprecated
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable URL arg1) {
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#load(byte[])
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] arg1) {
    return (GlideRequest<TranscodeType>) super.load(arg1);
  }

  /**
   * @see RequestBuilder#clone()
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    // Returns a separate builder carrying copies of the options, so one base request can branch
    // into several differently configured ones. Object.clone keeps the runtime class, which makes
    // the cast hold.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
