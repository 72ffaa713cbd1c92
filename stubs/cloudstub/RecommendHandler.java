package cloudstub;

import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the older app's home recommendations (MyHomeApi.getRecommendHome: "/v1/app/chome/home/recommendHome";
 * getRecommendNewsList: "/v1/app/chome/home/recommendNewsList"). The tools recommended to an account are the
 * challenges (/chome/challengeUpgrade/challengeList) and check-in targets (/chome/punch/punchList) it has not joined
 * yet, read from those routes' handlers: tag "9" when there is a challenge to recommend, "7" when there is a target;
 * challenges and punches are sent both under the names the page's hashes read (challengeList, punchList) and those
 * its cards read (challenges, punches); toolIds are the targets' ids, dataId identifies that set. The recommended
 * news are the first page of the news catalogue (/cms/news/getNewsList); the account's own challenges
 * (/chome/challengeUpgrade/userChallengeList) are those it joined (challengingList).
 */
class RecommendHandler {
    private final CloudServer server;

    RecommendHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/chome/home/recommendHome", true, this::tools);
        server.route("/chome/home/recommendNewsList", true, r -> server.routeFn("/cms/news/getNewsList").handle(firstPage(r)));
        // the home challenge card's own challenges: those the account joined
        server.route("/chome/challengeUpgrade/userChallengeList", true, r -> server.routeFn("/chome/challengeUpgrade/challengingList").handle(r));
    }

    private Object tools(Req r) {
        List<Object> challenges = new ArrayList<>();
        for (Object o : list(server.routeFn("/chome/challengeUpgrade/challengeList").handle(firstPage(r)))) {
            if (((Number) ((Map<?, ?>) o).get("joinStatus")).intValue() == 0) challenges.add(o);
        }
        List<Object> punches = new ArrayList<>();
        List<String> toolIds = new ArrayList<>();
        for (Object o : list(server.routeFn("/chome/punch/punchList").handle(firstPage(r)))) {
            Map<?, ?> p = (Map<?, ?>) o;
            if (((Number) p.get("joined")).intValue() == 0) {
                punches.add(p);
                toolIds.add(String.valueOf(p.get("punchId")));
            }
        }
        List<String> tags = new ArrayList<>();
        if (!challenges.isEmpty()) tags.add("9");
        if (!punches.isEmpty()) tags.add("7");
        List<String> ids = new ArrayList<>(toolIds);
        for (Object c : challenges) ids.add("c" + ((Map<?, ?>) c).get("challengeId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dataId", ids.toString().hashCode() & 0x7fffffff);
        m.put("tags", tags);
        m.put("toolIds", toolIds);
        m.put("challengeList", challenges);
        m.put("challenges", challenges);
        m.put("punchList", punches);
        m.put("punches", punches);
        return m;
    }

    /** The same caller asking for the first page of up to 20 (the routes' own default). */
    private static Req firstPage(Req r) {
        Req q = new Req();
        q.path = r.path;
        q.method = r.method;
        q.user = r.user;
        q.params.put("pageIndex", "1");
        q.params.put("pageRows", "20");
        return q;
    }

    private static List<?> list(Object page) {
        return (List<?>) ((Map<?, ?>) page).get("list");
    }
}
