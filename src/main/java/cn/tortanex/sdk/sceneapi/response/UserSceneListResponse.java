package cn.tortanex.sdk.sceneapi.response;

/**
 * 用户已添加的情景列表
 */
public class UserSceneListResponse extends PagerResponse<SceneBean> {
}
