/*
 * Serves avatar bitmaps synchronously from a FaceImageLoader, checking face bitmaps by size, then
 * head bitmaps, then disk files, then the default face. It queues network fetches for a
 * HeadImageFetchThread that shares imageQueue, pendingCallbacks and loadedIds with this manager,
 * while HeadImageHandler is also built with it. The cache lookup runs only for size 0 when
 * needsFetch is false, meaning a non-empty URL, a nonzero uid and a uid not in loadedIds. The
 * update methods evict the cached bitmaps, optionally persist a new bitmap and reset the avatar
 * id, then queue a fresh download.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.nd.android.u.chat.image.ImageCallback;
import com.nd.android.u.chat.image.ImageManager;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class HeadImageManager {
    /**
     * Holds pending images; the queue is unbounded, so put does not block the caller.
     */
    BlockingQueue imageQueue = new LinkedBlockingQueue();
    /**
     * Maps a HeadImage to the ImageLoadCallback registered by getBitmapWithCallback before its
     * fetch is queued.
     */
    HashMap pendingCallbacks = new HashMap();
    /**
     * Holds uids, not HeadImage keys. isLoaded reads it, evictImage removes from it and
     * clearCaches empties it.
     */
    Set loadedIds = new HashSet();
    HashMap callbackMap = new HashMap();
    /**
     * Replaced by a new thread when it has terminated, because a finished Thread cannot be
     * restarted.
     */
    private HeadImageFetchThread fetchThread = new HeadImageFetchThread(this);
    FaceImageLoader cache = new FaceImageLoader(OapApplication.getAppContext());
    Handler handler = new HeadImageHandler(this);

    /**
     * An image already in the queue is skipped, as judged by HeadImage equality.
     */
    private void enqueueImage(HeadImage headImage) throws InterruptedException {
        if (this.imageQueue.contains(headImage))
            return;
        this.imageQueue.put(headImage);
    }

    /**
     * Only images with a URL are enqueued, but the worker is started or replaced either way. A
     * running or waiting worker is left alone to drain the queue.
     */
    private void startFetchThread(HeadImage headImage) {
        if ((headImage != null) && (headImage.getUrl() != null))
            try {
                enqueueImage(headImage);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        Log.i("LDS", this.fetchThread.getState() + "");
        Thread.State state = this.fetchThread.getState();
        if (Thread.State.NEW == state) {
            this.fetchThread.start();
            return;
        }
        if (Thread.State.TERMINATED == state) {
            this.fetchThread = new HeadImageFetchThread(this);
            this.fetchThread.start();
        }
    }

    /**
     * Tries the face bitmap for the size first. Only when that is null, size is 0 and needsFetch
     * is false does it try the head cache and then the disk file, caching a disk hit. Every other
     * miss gives defaultFace. This method never queues a download.
     */
    public Bitmap getBitmap(long uid, int size, String url, boolean circle, ImageCallback callback) {
        Bitmap defaultFace;
        Bitmap faceBitmap = this.cache.getFaceBitmap(size, false);
        defaultFace = faceBitmap;
        boolean hasHeadBitmap;

        if (defaultFace == null) {
            Bitmap defaultFaceGray;
            Bitmap localBitmap;
            HeadImage bitmapWithCallbackHeadImage = new HeadImage(uid, url, false);
            if ((size == 0) && (!needsFetch(bitmapWithCallbackHeadImage))) {
                if (false) {
                    defaultFaceGray = DefaultBitmaps.defaultFaceGray;
                    HeadImage grayHeadImage = new HeadImage(uid, url, false);
                    hasHeadBitmap = this.cache.hasHeadBitmap(bitmapWithCallbackHeadImage);
                    if (hasHeadBitmap)
                        defaultFace = this.cache.getHeadBitmap(bitmapWithCallbackHeadImage);
                    else if (this.cache.hasHeadBitmap(grayHeadImage)) {
                        defaultFace = BitmapUtils.toGrayscale(this.cache.getHeadBitmap(grayHeadImage));
                        this.cache.putHeadBitmap(bitmapWithCallbackHeadImage, defaultFace);
                    } else {
                        localBitmap = this.cache.loadLocalBitmap(bitmapWithCallbackHeadImage.getLocalFileName());
                        if (localBitmap == null) {
                            defaultFace = defaultFaceGray;
                        } else {
                            defaultFace = BitmapUtils.toGrayscale(localBitmap);
                            this.cache.putHeadBitmap(bitmapWithCallbackHeadImage, defaultFace);
                        }
                    }
                } else {
                    // A disk hit is put in the head cache so the next call for this key skips the
                    // file read.
                    hasHeadBitmap = this.cache.hasHeadBitmap(bitmapWithCallbackHeadImage);
                    if (hasHeadBitmap) {
                        defaultFace = this.cache.getHeadBitmap(bitmapWithCallbackHeadImage);
                    } else {
                        localBitmap = this.cache.loadLocalBitmap(bitmapWithCallbackHeadImage.getLocalFileName());
                        if (localBitmap == null)
                            defaultFace = DefaultBitmaps.defaultFace;
                        else {
                            this.cache.putHeadBitmap(bitmapWithCallbackHeadImage, localBitmap);
                            defaultFace = localBitmap;
                        }
                    }
                }
            } else if (!false)
                defaultFace = DefaultBitmaps.defaultFace;
            else
                defaultFace = DefaultBitmaps.defaultFaceGray;
        }

        return defaultFace;
    }

    /**
     * Follows the same lookup as getBitmap, except that a head-cache miss registers the callback
     * and queues a fetch, even when a disk copy was found and returned. For example, size 0, uid
     * 5, a non-empty URL, uid 5 not loaded, no cached bitmap and a file on disk: the disk bitmap
     * is returned and cached, and HeadImage(5, url, false) is queued.
     */
    public Bitmap getBitmapWithCallback(long uid, int size, String url, boolean circle, ImageLoadCallback callback) {
        Bitmap defaultFace;
        Bitmap faceBitmap = this.cache.getFaceBitmap(size, false);
        defaultFace = faceBitmap;

        if (defaultFace == null) {
            Bitmap defaultFaceGray;
            Bitmap localBitmap;
            HeadImage bitmapWithCallbackHeadImage = new HeadImage(uid, url, false);
            // The same uid and URL with the gray flag set, a separate cache key from the non-gray
            // one.
            HeadImage grayHeadImage = new HeadImage(uid, url, true);
            if ((size == 0) && (!needsFetch(bitmapWithCallbackHeadImage))) {
                // Without external storage, nothing is read from disk or queued, and the default
                // face is returned.
                boolean externalStorageMounted = StorageUtils.isExternalStorageMounted();
                if (!externalStorageMounted) {
                    if (!false)
                        defaultFace = DefaultBitmaps.defaultFace;
                    else
                        defaultFace = DefaultBitmaps.defaultFaceGray;
                } else {
                    if (false) {
                        defaultFaceGray = DefaultBitmaps.defaultFaceGray;
                        boolean hasBitmap = this.cache.hasHeadBitmap(bitmapWithCallbackHeadImage);
                        if (hasBitmap) {
                            defaultFace = this.cache.getHeadBitmap(bitmapWithCallbackHeadImage);
                        } else if (this.cache.hasHeadBitmap(grayHeadImage)) {
                            defaultFace = this.cache.getHeadBitmap(bitmapWithCallbackHeadImage);
                        } else {
                            localBitmap = this.cache.loadLocalBitmap(bitmapWithCallbackHeadImage.getLocalFileName());
                            if (localBitmap == null)
                                defaultFace = DefaultBitmaps.defaultFaceGray;
                            else {
                                defaultFace = BitmapUtils.toGrayscale(localBitmap);
                                this.cache.putHeadBitmap(bitmapWithCallbackHeadImage, defaultFace);
                            }
                            this.pendingCallbacks.put(bitmapWithCallbackHeadImage, callback);
                            startFetchThread(bitmapWithCallbackHeadImage);
                        }
                    } else {
                        boolean hasGrayHeadBitmap = this.cache.hasHeadBitmap(bitmapWithCallbackHeadImage);
                        if (hasGrayHeadBitmap) {
                            defaultFace = this.cache.getHeadBitmap(bitmapWithCallbackHeadImage);
                        } else {
                            // Checks the gray key but reads the non-gray one; getHeadBitmap then
                            // falls back to the disk copy or the default face.
                            boolean hasHeadBitmap = this.cache.hasHeadBitmap(grayHeadImage);
                            if (hasHeadBitmap) {
                                defaultFace = this.cache.getHeadBitmap(bitmapWithCallbackHeadImage);
                            } else {
                                localBitmap = this.cache.loadLocalBitmap(bitmapWithCallbackHeadImage.getLocalFileName());
                                if (localBitmap == null) {
                                    defaultFace = DefaultBitmaps.defaultFace;
                                } else {
                                    defaultFace = localBitmap;
                                    this.cache.putHeadBitmap(bitmapWithCallbackHeadImage, defaultFace);
                                }
                                // The callback is stored before the fetch is queued, so it is
                                // already in the map when the worker takes the image.
                                this.pendingCallbacks.put(bitmapWithCallbackHeadImage, callback);
                                startFetchThread(bitmapWithCallbackHeadImage);
                            }
                        }
                    }
                }
            } else if (!false)
                defaultFace = DefaultBitmaps.defaultFace;
            else {
                defaultFace = DefaultBitmaps.defaultFaceGray;
            }
        }
        return defaultFace;
    }

    public Bitmap getBitmapById(long userId, int size, boolean circle, ImageLoadCallback callback) {
        // The face URL is derived from the user id by FaceApi, so the caller needs no URL.
        return getBitmapWithCallback(userId, size, FaceApi.buildFaceUrl(userId), circle, callback);
    }

    public FaceImageLoader getCache() {
        // Returns the loader this manager reads and writes, not a copy.
        return this.cache;
    }

    /**
     * Drops the uid from loadedIds, which holds uids, and both the gray and the non-gray variant
     * of the image from the bitmap cache; setGray flips the same key object between the two.
     */
    public void evictImage(long userId, String faceUrl) {
        HeadImage imageThumb = new HeadImage(userId, faceUrl, true);
        if (this.loadedIds.contains(userId))
            this.loadedIds.remove(userId);
        this.cache.recycleHeadBitmap(imageThumb);
        imageThumb.setGray(false);
        if (this.loadedIds.contains(userId))
            this.loadedIds.remove(userId);
        this.cache.recycleHeadBitmap(imageThumb);
    }

    /**
     * Evicts the cached avatar, stores the new system avatar id on the current conversation if one
     * exists, then queues a fresh download.
     */
    public void refreshHeadImage(long userId, String faceUrl, int localIconId) {
        evictImage(userId, faceUrl);
        if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
            ChatSessionManager.getInstance().getCurrentConversation().setSysAvatar(localIconId);
            CloudServiceLocator.getInstance().getSearchService().saveProfile(ChatSessionManager.getInstance().getCurrentConversation());
        }
        // The download is queued under the non-gray key.
        startFetchThread(new HeadImage(userId, faceUrl, false));
    }

    /**
     * Writes the file under the MD5 of the URL at quality 100, then caches the bitmap under the
     * gray-flagged key.
     */
    public void saveHeadImage(long uid, String url, Bitmap headImage) {
        HeadImage hiHeadImage = new HeadImage(uid, url, true);
        this.cache.saveBitmap(ImageManager.md5(url), headImage, 100);
        this.cache.putHeadBitmap(hiHeadImage, headImage);
    }

    /**
     * Empties loadedIds and callbackMap only, leaving imageQueue and pendingCallbacks as they are.
     */
    public void clearCaches() {
        if (this.loadedIds != null) {
            this.loadedIds.clear();
        }
        if (this.callbackMap != null)
            this.callbackMap.clear();
    }

    /**
     * Evicts both variants, saves the new bitmap when one is given, and resets the avatar id to 0.
     * For another user the id is reset on the user record; for the current conversation it is
     * reset on the profile, which is saved, and a notification refresh follows when the
     * conversation id is nonzero. A download is queued in every case.
     */
    public void updateAvatar(long uid, String url, Bitmap headImage) {
        evictImage(uid, url);
        if (headImage != null) {
            saveHeadImage(uid, url, headImage);
        }
        if (uid != ChatSessionManager.getInstance().getConversationId().longValue()) {
            OapUser user = UserManager.getInstance().getUser(uid);
            if (user != null) {
                user.setSysAvatar(0);
                CloudServiceLocator.getInstance().getPhotoService().updateUser(user);
            }
        } else if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
            ChatSessionManager.getInstance().getCurrentConversation().setSysAvatar(0);
            CloudServiceLocator.getInstance().getSearchService().saveProfile(ChatSessionManager.getInstance().getCurrentConversation());
            if (ChatSessionManager.getInstance().getConversationId().longValue() != 0L) {
                CloudServiceLocator.getInstance().getNotificationService().refresh(ChatSessionManager.getInstance().getConversationId());
            }
        }
        startFetchThread(new HeadImage(uid, url, false));
    }

    public boolean isLoaded(HeadImage image) {
        // Matches by uid alone, so every URL and gray variant of one user shares this state.
        return this.loadedIds.contains(image.getUid());
    }

    /**
     * Returns true for a null or empty URL, for uid 0, or for a uid already in loadedIds. Callers
     * try the cached or disk bitmap only when it returns false, so a uid of 0 always yields the
     * default face.
     */
    public boolean needsFetch(HeadImage image) {
        if ((image.getUrl() == null) || (image.getUrl().equals(""))) {
            return true;
        }
        if (image.getUid() == 0L) {
            return true;
        }
        return isLoaded(image);
    }
}
