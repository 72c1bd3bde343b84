// Stand-in for an MRGS advert (the ad network is not rebuilt here): a load always succeeds, a
// loaded advert can be shown once, and a show finishes at once.
package ru.mail.mrgservice.advertising;

public class MRGSAdvert {
    public interface LoadDelegate {
        void onAdvertisingLoaded();

        void onAdvertisingLoadingError();
    }

    public interface ShowDelegate {
        void onAdvertisingFinished(boolean isRewarded);
    }

    private final boolean rewarded;
    private LoadDelegate loadDelegate;
    private ShowDelegate showDelegate;
    private boolean loaded;

    public MRGSAdvert(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setLoadDelegate(LoadDelegate delegate) {
        loadDelegate = delegate;
    }

    public void setShowDelegate(ShowDelegate delegate) {
        showDelegate = delegate;
    }

    public void loadContent() {
        loaded = true;
        if (loadDelegate != null) loadDelegate.onAdvertisingLoaded();
    }

    public boolean canShowContent() {
        return loaded;
    }

    public void showContent(String placementId) {
        if (!loaded) return;
        loaded = false;
        if (showDelegate != null) showDelegate.onAdvertisingFinished(rewarded);
    }
}
