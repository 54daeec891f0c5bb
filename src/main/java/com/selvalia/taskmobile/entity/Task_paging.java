/*
 * A Serializable holder for a named, identified page and the list of Question_Paging entries on
 * it.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Task_paging implements Serializable {
	/**
	 * A fixed version id; changing it makes previously serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
    private String name_paging;
    private String id_paging;
    private List<Question_Paging> question_pagings = new ArrayList<Question_Paging>();
    
    public Task_paging() {
    	this.question_pagings = new ArrayList<Question_Paging>();
    }
    
    /**
     * Stores the given list by reference without copying, so later changes to that list show up
     * here, and passing null leaves question_pagings null.
     */
    public Task_paging(String name, String paging_id,
			List<Question_Paging> question_pagings) {
		super();
		this.name_paging = name;
		this.id_paging = paging_id;
		this.question_pagings = question_pagings;
	}
	
    
	public String getName_paging() {
		return name_paging;
	}

	public void setName_paging(String name_paging) {
		this.name_paging = name_paging;
	}
	public String getId_paging() {
		return id_paging;
	}

	public void setId_paging(String id_paging) {
		this.id_paging = id_paging;
	}
	
	public List<Question_Paging> getQuestion_pagings() {
		return question_pagings;
	}

	public void setQuestion_pagings(List<Question_Paging> question_pagings) {
		this.question_pagings = question_pagings;
	}
}
