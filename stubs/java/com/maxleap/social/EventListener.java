// Stand-in for the MaxLeap social SDK (com.maxleap.social, not published in a registry): the
// listener a share provider reports to.
package com.maxleap.social;

public interface EventListener {
    void onCancel();

    void onError(HermsException error);

    void onSuccess();
}
