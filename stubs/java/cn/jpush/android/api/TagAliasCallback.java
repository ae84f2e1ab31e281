// A stand-in for the JPush client's cn.jpush.android.api.TagAliasCallback, here because the JPush
// Android client isn't served.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
