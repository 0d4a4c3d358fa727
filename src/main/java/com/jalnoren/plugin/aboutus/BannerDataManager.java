/*
 * Holds the parent-centre banner config in a process-wide singleton and caches the banner image on
 * local storage. When the callback registered with ConfigManager runs, it reads the
 * "matrix_GP_PC_activity" config into a new bean and, if valid, makes sure the image file exists
 * under BANNER_PATH. A missing file triggers clearing the folder and downloading; the local path
 * is stored on the bean only once the file is known to exist.
 */
package com.jalnoren.plugin.aboutus;

import com.jalnoren.app.C;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.StringUtil;
import com.ralbetec.android.util.FileUtils;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.download.DownloadManager;
import com.ralbetec.jalnoren.download.template.IconDownloadListener;
import com.ralbetec.jalnoren.pc.fragment.aboutus.bean.ParentBannerBean;

public class BannerDataManager {

    private static final String TAG = "BannerDataManager";

    private ParentBannerBean bannerBean;

    public void loadData() {
        // bannerBean stays null until this callback first runs, so getBannerBean can return null
        // before then.
        ConfigManager.getInstance().addRequestCallback(ss -> {
            // Each callback run replaces the bean, dropping any local path set on the previous
            // one.
            bannerBean = ConfigManager.getInstance().getConfig("matrix_GP_PC_activity", new ParentBannerBean(), ParentBannerBean.class);
            if ( bannerBean.isValid() ){
                // The local file name comes from the image URL, e.g. an image ending in "a.png"
                // maps to BANNER_PATH + "a.png", so a new URL file name forces a new download.
                String imageName = StringUtil.getFileName(bannerBean.getImage());
                String localImagePath = BANNER_PATH + imageName;
                LogUtil.w(TAG, "loadData() called" + imageName);
                LogUtil.w(TAG, "loadData() called" + localImagePath);
                if ( !BBFileUtil.checkFile(localImagePath) ) {
                    // The whole banner folder is cleared first so images from older configs do not
                    // pile up.
                    FileUtils.deleteAllInDir(BANNER_PATH);
                    LogUtil.w(TAG, "loadData() called  文件不存在");

                    DownloadManager.downloadImage(bannerBean.getImage(), localImagePath, new IconDownloadListener() {
                        @Override
                        public void onCompleted(boolean success) {
                            if (success) {
                                LogUtil.w(TAG, "loadData() called  文件下载成功");
                                // On a failed download the bean keeps no local path.
                                saveLocalImagePath(localImagePath);
                            }
                        }
                    });
                } else {
                    saveLocalImagePath(localImagePath);
                }
            }
        });
    }

    public ParentBannerBean getBannerBean() {

        return bannerBean;
    }

    /**
     * 图片存储路径
     */
    private static final String BANNER_PATH = C.Path.SELF_PATH + "/pc/banner/";

    private static volatile BannerDataManager instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static BannerDataManager getInstance() {
        if (instance == null) {
            synchronized (BannerDataManager.class) {
                if (instance == null) {
                    instance = new BannerDataManager();
                }
            }
        }
        return instance;
    }


    private void saveLocalImagePath(String localImagePath) {
        try {
            bannerBean.setLocalImagePath(localImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
