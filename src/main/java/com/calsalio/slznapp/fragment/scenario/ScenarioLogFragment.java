/*
 * Reuses `NewSceneLogFragment` unchanged as this package's scenario log screen.
 */
package com.calsalio.slznapp.fragment.scenario;

import com.calsalio.slznapp.fragment.NewSceneLogFragment;

public class ScenarioLogFragment extends NewSceneLogFragment {


}
