/*
 * Exit notice whose fastjson keys are pinned to PId and TId, while exitReason keeps its default
 * name.
 */
package com.quavania.buyer.vo;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class ExitNoticeVo {

  @JSONField(name = "PId")
  private String PId;
  @JSONField(name = "TId")
  private String TId;

  // 退出理由
  private String exitReason;

}
