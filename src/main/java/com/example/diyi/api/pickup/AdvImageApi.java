/*
 * Bridges a presenter to two side effects, and no state is kept between calls. saveImage posts a
 * box command on the default EventBus and never touches an image. loadImageInto shows a local
 * advert picture through Picasso, or falls back to a fixed logo file.
 */
package com.example.diyi.api.pickup;

import android.content.Context;
import android.widget.ImageView;

import com.brirafen.jd.R;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.PhotoModel;
import com.example.diyi.data.AdvDao;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.util.AppPaths;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import com.example.diyi.event.BoxCommandEvent;

public class AdvImageApi extends BaseModelImpl implements PhotoModel {

    public AdvImageApi(Context context) {
        super(context);
    }

    @Override
    public void saveImage(int boxId, int boxNum, String openCode) {
        // Posts command 1000 with the open code, flag 1 and the box id and number; only the event
        // is posted, and no result comes back to the caller.
        EventBus.getDefault().post(new BoxCommandEvent(1000, openCode, 1, boxId, boxNum));
    }

    @Override
    public void loadImageInto(ImageView imageView) {
        List<ZiYuan> AdvInfos = AdvDao.findSiteTwoUploaded(context);
        // Only the first record is considered, and only when AdvDao.isValid accepts its
        // AdvertisingId; an empty list or a rejected first record loads the logo file instead.
        if (AdvInfos.size() > 0 && AdvDao.isValid(context, AdvInfos.get(0).AdvertisingId)) {
            String picPath = AdvInfos.get(0).localPath;
            RequestCreator requestCreator = Picasso.with(context).load("file://" + picPath);
            requestCreator.placeholder(R.drawable.picuplogo);
            requestCreator.into(imageView);
        } else {
            RequestCreator requestCreator = Picasso.with(context).load("file://" + AppPaths.rootPath + "/download/advLogo.png");
            requestCreator.placeholder(R.drawable.picuplogo);
            requestCreator.into(imageView);
        }
    }



}
