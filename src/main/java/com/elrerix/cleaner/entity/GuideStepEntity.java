package com.elrerix.cleaner.entity;

/**
 * Body of POST /api/system/user/step: the onboarding step the user reached ({"steps": 1 or 2}).
 */
public class GuideStepEntity {
    public Integer steps;

    public void setSteps(Integer steps) {
        this.steps = steps;
    }
}
