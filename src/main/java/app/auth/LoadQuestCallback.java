/*
 * Replies to a load_current_quest call. Method a encodes the received QuestData to JSON through
 * JsonHolder and sends the string as the success result. Method b sends error code "-1", the
 * throwable's message or null, and the method name.
 */
package app.auth;

import com.calteria.auth.model.QuestData;

import o8.q_2;

import io.flutter.plugin.common.MethodChannel;

public final class LoadQuestCallback implements s1.a_2<QuestData> {
    final MethodChannel.Result callback;

    LoadQuestCallback(MethodChannel.Result result) {
        super();
        this.callback = result;
    }

    @Override 
    public void b(Throwable error) {
        callback.error("-1", error != null ? error.getMessage() : null, "load_current_quest");
    }

    @Override 
    public void a(QuestData questData) {
        q_2.f(questData, "data");
        MethodChannel.Result result = callback;
        JsonHolder jsonHolder = JsonHolder.instance;
        result.success(jsonHolder.getJson().encodeToString(QuestData.Companion.serializer(), questData));
    }


}
