/*
 * Checks BasePresenter's click cooldown, moving the paused main looper's clock by hand under
 * Robolectric; the test expects tryAcquire to give true while a cooldown runs and false once it
 * has run out.
 */
package com.example.diyi.mvp.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base.BaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BasePresenterTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aSecondClickWithinTheCooldownIsRefused() {
        // createModel is the only method the anonymous subclass must supply, and it returns null
        // because the cooldown calls never use a model.
        BasePresenter<BaseView, BaseModel> presenter = new BasePresenter<BaseView, BaseModel>(RuntimeEnvironment.getApplication()) {
            @Override
            public BaseModel createModel() {
                return null;
            }
        };
        // Before startCooldown, the first call gives false and a second call already gives true.
        assertFalse(presenter.tryAcquire());
        assertTrue(presenter.tryAcquire());
        presenter.startCooldown();
        // At 999 ms the cooldown still holds; one more millisecond, 1000 ms in all, ends it, so
        // the next call gives false.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertTrue(presenter.tryAcquire());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(presenter.tryAcquire());
    }
}
