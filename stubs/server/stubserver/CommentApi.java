// Part of the stand-in for the app's backend: the club's comments, their review, likes and reports.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.put;

/**
 * Comments belong to a movie (movie_id) or to the club's comment area (no movie). A new or
 * resubmitted comment is reviewed at once: one with a banned word is refused ("2"), the others pass
 * ("1") and get the next floor number of their list. States: "0" to audit, "1" ok, "2" refused,
 * "4" deleted, "5" reported, "6" report upheld. The comment replies carry errorCode as a number.
 */
class CommentApi {
    private static final int PAGE_SIZE = 10;
    private static final String[] PIC_FIELDS = {"pic_one_url", "pic_two_url", "pic_three_url"};
    private final StubServer s;
    private final List<JSONObject> mComments = new ArrayList<>();       // oldest first
    private final Map<Integer, Set<String>> mLikes = new HashMap<>();    // comment id -> users
    private final List<JSONObject> mReports = new ArrayList<>();        // {user, id, report_content, report_time, report_status}
    private final Map<String, Integer> mFloors = new HashMap<>();       // movie_id ("" = area) -> last floor
    private int mNextId;

    CommentApi(StubServer server) throws Exception {
        s = server;
        for (JSONObject seed : StubServer.items(s.seed.optJSONArray("comments"))) {
            JSONObject c = new JSONObject(seed.toString());
            Set<String> likes = new LinkedHashSet<>();
            for (int i = 0; i < seed.optJSONArray("likes").length(); i++) likes.add(seed.optJSONArray("likes").optString(i));
            c.remove("likes");
            mLikes.put(c.optInt("id"), likes);
            if (isPublic(c)) floor(c);
            mComments.add(c);
            mNextId = Math.max(mNextId, c.optInt("id"));
        }
        s.on("getDydkMessage", c -> {
            String viewer = viewer(c);
            String userId = c.param("user_id");
            if (viewer == null || !empty(userId) && !userId.equals(viewer)) return tokenInvalid();
            String movie = c.param("movie_id"), type = c.param("type");
            int father = c.intParam("father_id", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : newestFirst()) {
                if (!empty(userId)) {
                    // the author's own comments, by review state
                    String st = m.optString("state");
                    if (!userId.equals(m.optString("user")) || "0".equals(type) && !"0".equals(st)
                            || "2".equals(type) && !"2".equals(st)
                            || "1".equals(type) && ("0".equals(st) || "2".equals(st))) continue;
                } else if (!isPublic(m) || !(empty(movie) ? "" : movie).equals(m.optString("movie_id"))) {
                    continue;
                }
                if (father > 0 && m.optInt("father_id") != father) continue;
                out.add(item(m, viewer));
            }
            return StubServer.page(ok(), out, c.intParam("page", 1), PAGE_SIZE);
        });
        s.on("skipToMessage", c -> {
            // the list the quoted parent stands in, from the page where it stands
            String viewer = viewer(c);
            if (viewer == null) return tokenInvalid();
            JSONObject parent = comment(c.intParam("father_id", -1));
            if (parent == null || !isPublic(parent)) return fail("该评论不存在");
            List<JSONObject> out = new ArrayList<>();
            int at = 0;
            for (JSONObject m : newestFirst()) {
                if (!isPublic(m) || !m.optString("movie_id").equals(parent.optString("movie_id"))) continue;
                if (m == parent) at = out.size();
                out.add(item(m, viewer));
            }
            return StubServer.page(ok(), out, Math.max(c.intParam("page", 1), at / PAGE_SIZE + 1), PAGE_SIZE);
        });
        s.on("leaveMessage", c -> {
            String user = s.userOf(c);
            if (user == null) return tokenInvalid();
            int father = c.intParam("father_id", 0);
            String movie = c.param("movie_id") == null ? "" : c.param("movie_id");
            if (father > 0) {
                JSONObject parent = comment(father);
                if (parent == null || !isPublic(parent)) return fail("回复的评论不存在");
                movie = parent.optString("movie_id");
            } else if (!movie.isEmpty() && CatalogApi.find(s.seed.optJSONArray("movies"), movie) == null) {
                return fail("影片不存在");
            }
            JSONObject m = new JSONObject();
            put(m, "id", ++mNextId);
            put(m, "user", user);
            put(m, "movie_id", movie);
            put(m, "father_id", Math.max(father, 0));
            put(m, "hidden_organize", "1".equals(c.param("hidden_organize")) ? "1" : "0");
            put(m, "create_time", now());
            JSONObject error = write(m, c);
            if (error != null) {
                mNextId--;
                return error;
            }
            mLikes.put(m.optInt("id"), new LinkedHashSet<>());
            mComments.add(m);
            return ok();
        });
        s.on("reSubmitMessage", c -> {
            String user = s.userOf(c);
            if (user == null) return tokenInvalid();
            JSONObject m = comment(c.intParam("id", -1));
            if (m == null || !user.equals(m.optString("user"))) return fail("评论不存在");
            if (!"2".equals(m.optString("state")) && !"0".equals(m.optString("state"))) return fail("该评论不能重新提交");
            JSONObject old = new JSONObject(m.toString());
            JSONObject error = write(m, c);
            if (error != null) {
                for (String k : new String[] {"comment", "state", "remarks", PIC_FIELDS[0], PIC_FIELDS[1], PIC_FIELDS[2]}) {
                    put(m, k, old.opt(k));
                }
                return error;
            }
            put(m, "create_time", now());
            return ok();
        });
        s.on("deleteMyMessage", c -> {
            String user = s.userOf(c);
            if (user == null) return tokenInvalid();
            JSONObject m = comment(c.intParam("id", -1));
            if (m == null || "4".equals(m.optString("state"))) return fail("评论不存在");
            if (!user.equals(m.optString("user"))) return fail("只能删除自己的评论");
            put(m, "state", "4");
            return ok();
        });
        s.on("likeMessage", c -> {
            String user = s.userOf(c);
            if (user == null) return tokenInvalid();
            JSONObject m = comment(c.intParam("id", -1));
            if (m == null || !("1".equals(m.optString("state")) || "5".equals(m.optString("state")))) {
                return fail("评论不存在");
            }
            Set<String> likes = mLikes.get(m.optInt("id"));
            if ("1".equals(c.param("type"))) {
                if (!likes.add(user)) return fail("已经点过赞了");
            } else if (!likes.remove(user)) {
                return fail("还没有点赞");
            }
            return put(ok(), "like_count", likes.size());
        });
        s.on("getReportOption", c -> {
            if (viewer(c) == null) return tokenInvalid();
            return put(ok(), "list", s.seed.optJSONArray("reportOptions"));
        });
        s.on("reportMessage", c -> {
            String user = s.userOf(c);
            if (user == null) return tokenInvalid();
            JSONObject m = comment(c.intParam("id", -1));
            String reason = c.param("report_content");
            if (m == null || !("1".equals(m.optString("state")) || "5".equals(m.optString("state")))) {
                return fail("评论不存在");
            }
            if (!contains(s.seed.optJSONArray("reportOptions"), reason)) return fail("请选择举报原因");
            if (user.equals(m.optString("user"))) return fail("不能举报自己的评论");
            for (JSONObject r : mReports) {
                if (r.optString("user").equals(user) && r.optInt("id") == m.optInt("id")) return fail("您已举报过该评论");
            }
            JSONObject r = new JSONObject();
            put(r, "user", user);
            put(r, "id", m.optInt("id"));
            put(r, "report_content", reason);
            put(r, "report_time", now());
            put(r, "report_status", "0");
            mReports.add(r);
            put(m, "state", "5");
            return ok();
        });
        s.on("myReportedMessage", c -> {
            String user = s.userOf(c);
            if (user == null) return tokenInvalid();
            List<JSONObject> out = new ArrayList<>();
            for (int i = mReports.size() - 1; i >= 0; i--) {
                JSONObject r = mReports.get(i);
                if (!user.equals(r.optString("user"))) continue;
                JSONObject m = comment(r.optInt("id"));
                JSONObject author = s.mAccountApi.account(m.optString("user"));
                JSONObject o = new JSONObject();
                put(o, "comment", m.optString("comment"));
                put(o, "report_content", r.optString("report_content"));
                put(o, "report_time", r.optString("report_time"));
                put(o, "report_status", r.optString("report_status"));
                put(o, "real_name", author == null ? "" : author.optString("real_name"));
                put(o, "orgniz", author == null ? "" : author.optString("orgniz"));
                put(o, "floor_num", m.optInt("floor_num"));
                for (String k : PIC_FIELDS) put(o, k, m.optString(k));
                out.add(o);
            }
            return StubServer.page(ok(), out, c.intParam("page", 1), PAGE_SIZE);
        });
    }

    /** Sets text and pictures from the call and reviews the comment; an error reply when the call is not valid. */
    private JSONObject write(JSONObject m, Call c) {
        String text = c.param("comment") == null ? "" : c.param("comment").trim();
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < c.files().size(); i++) {
            if ("message_pic".equals(c.fileFields().get(i))) pics.add(s.keep(c.files().get(i), c.fileBytes().get(i)));
        }
        if (pics.size() > 3) return fail("最多上传三张图片");
        if (text.isEmpty() && pics.isEmpty() && m.optString(PIC_FIELDS[0]).isEmpty()) return fail("请输入评论内容");
        put(m, "comment", text);
        for (int i = 0; i < 3 && !pics.isEmpty(); i++) {
            put(m, PIC_FIELDS[i], i < pics.size() ? pics.get(i) : "");
        }
        String banned = null;
        for (int i = 0; i < s.seed.optJSONArray("bannedWords").length(); i++) {
            if (text.contains(s.seed.optJSONArray("bannedWords").optString(i))) banned = s.seed.optJSONArray("bannedWords").optString(i);
        }
        put(m, "state", banned == null ? "1" : "2");
        put(m, "remarks", banned == null ? "" : "含有违规内容：" + banned);
        if (banned == null && m.optInt("floor_num") == 0) floor(m);
        return null;
    }

    /** Gives a comment that passed review the next floor of its list. */
    private void floor(JSONObject m) {
        int n = mFloors.getOrDefault(m.optString("movie_id"), 0) + 1;
        mFloors.put(m.optString("movie_id"), n);
        put(m, "floor_num", n);
    }

    /** A comment as the app's ItemComment, seen by viewer ("" = nobody logged in). */
    private JSONObject item(JSONObject m, String viewer) {
        JSONObject o = new JSONObject();
        JSONObject author = s.mAccountApi.account(m.optString("user"));
        JSONObject parent = comment(m.optInt("father_id"));
        int replies = 0;
        for (JSONObject r : mComments) {
            if (r.optInt("father_id") == m.optInt("id") && isPublic(r)) replies++;
        }
        put(o, "id", m.optInt("id"));
        put(o, "movie_id", m.optString("movie_id"));
        put(o, "father_id", m.optInt("father_id"));
        put(o, "father_comment", parent == null || "4".equals(parent.optString("state")) ? "" : parent.optString("comment"));
        put(o, "floor_num", m.optInt("floor_num"));
        put(o, "real_name", author == null ? "" : author.optString("real_name"));
        put(o, "orgniz", author == null ? "" : author.optString("orgniz"));
        put(o, "hidden_organize", m.optString("hidden_organize", "0"));
        put(o, "ora_comment", m.optString("comment"));
        put(o, "create_time", m.optString("create_time"));
        for (String k : PIC_FIELDS) put(o, k, m.optString(k));
        put(o, "like_count", mLikes.get(m.optInt("id")).size());
        put(o, "like_message", mLikes.get(m.optInt("id")).contains(viewer));
        put(o, "reply_count", replies);
        put(o, "state", m.optString("state"));
        put(o, "remarks", m.optString("remarks"));
        return o;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> list = new ArrayList<>(mComments);
        java.util.Collections.reverse(list);
        return list;
    }

    private JSONObject comment(int id) {
        for (JSONObject m : mComments) {
            if (m.optInt("id") == id) return m;
        }
        return null;
    }

    /** Shown in the public lists: passed review (and maybe deleted or reported since). */
    private static boolean isPublic(JSONObject m) {
        String st = m.optString("state");
        return "1".equals(st) || "4".equals(st) || "5".equals(st) || "6".equals(st);
    }

    /** The caller for a read: "" when no token is sent, null when the token is unknown. */
    private String viewer(Call c) {
        return empty(c.param("token")) ? "" : s.userOf(c);
    }

    private static boolean contains(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optString(i).equals(v)) return true;
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }


    // replies with errorCode as a number, as RepStatusBean / RepCommentBean declare it
    private static JSONObject ok() {
        return put(StubServer.ok(), "errorCode", 0);
    }

    private static JSONObject fail(String msg) {
        return put(StubServer.fail("100", msg), "errorCode", 100);
    }

    private static JSONObject tokenInvalid() {
        return put(StubServer.tokenInvalid(), "errorCode", 10086);
    }
}
