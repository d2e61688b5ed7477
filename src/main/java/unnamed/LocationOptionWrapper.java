/*
 * Wraps one AMapLocationClientOption created with the object. Each setter forwards to it and
 * returns whatever the option's own setter returns, so repeated calls configure the same instance
 * that getOption hands out.
 */
package unnamed;

import com.amap.api.location.AMapLocationClientOption;

public class LocationOptionWrapper {

    public AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClientOption getOption() {
        return this.option;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return option.setInterval(interval);
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean value) {
        return option.setLocationCacheEnable(value);
    }

    public AMapLocationClientOption setLocationMode(AMapLocationClientOption.AMapLocationMode value) {
        return option.setLocationMode(value);
    }

    public AMapLocationClientOption setNeedAddress(boolean value) {
        return option.setNeedAddress(value);
    }


}
