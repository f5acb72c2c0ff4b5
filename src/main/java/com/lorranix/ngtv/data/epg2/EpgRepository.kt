/*
 * Serves program-guide data by choosing a provider from the current source type: the default
 * source goes to defaultEpgProvider, while custom, operator and firmware sources go to
 * customEpgProvider with the source looked up for that type. Before building a request, loadEpg
 * and getEpg each set a strategy number on the shared downloadEpgResolution helper, and loadEpg
 * hands any download error to that helper's tryResolve.
 */
package com.lorranix.ngtv.data.epg2

import com.lorranix.core.SourceType
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.data.models.epg.response.EpgResponse
import com.lorranix.ngtv.data.epg.ProgramInfo
import com.lorranix.ngtv.data.models.epg.response.ProgramResponse
import com.lorranix.ngtv.domain.epg.DownloadEpgResolution
import com.lorranix.ngtv.domain.errors.EmptySourceEpgException
import io.reactivex.Single

class EpgRepository(
	private val sourceManager: SourceContract.SourceManager,
	private val defaultEpgProvider: DataSourceContract.VideoLookup,
	private val customEpgProvider: DataSourceContract.PlaylistLookup,
) : DataSourceContract.VideoCatalog {

	companion object {
		private val TAG = EpgRepository::class.java.simpleName

		/**
		 * These bounds are the day range used by getFullEpgForChannel, here -7 to 7.
		 */
		private var FROM_WHICH_DAY = -7
		private var TO_WHICH_DAY = 7
	}

	private val downloadEpgResolution = DownloadEpgResolution<EpgResponse>()

	override fun loadEpg(): Single<EpgResponse> {
		val sourceType = sourceManager.getSourceType()

		// With no source set, the returned Single fails with EmptySourceEpgException and no
		// provider is asked.
		if (!sourceManager.isSourceSet()) {
			return Single.error { EmptySourceEpgException() }
		}

		return when (sourceType) {
			SourceType.DEFAULT -> {
				// Failed downloads are handed to the resolution helper.
				downloadEpgResolution.setStrategy(0)

				defaultEpgProvider.epg
					.doOnSuccess { }
					.onErrorResumeNext { throwable -> downloadEpgResolution.tryResolve(throwable) }
			}
			SourceType.CUSTOM,
			SourceType.OPERATOR,
			SourceType.FIRMWARE -> {
				// The strategy is set while the Single is assembled, not when it is subscribed.
				downloadEpgResolution.setStrategy(1)

				customEpgProvider
					.loadEpg(sourceManager.getSource(sourceType))
					.onErrorResumeNext { throwable -> downloadEpgResolution.tryResolve(throwable) }
			}
		}
	}

	override fun getProgramDetail(path: String?): Single<ProgramInfo> {
		return when {
			// A null or empty path fails at once instead of reaching the provider.
			!path.isNullOrEmpty() -> {
				defaultEpgProvider.getProgramDetail(path)
			}
			else -> Single.error(EmptySourceEpgException())
		}
	}

	override fun getFullEpgForChannel(channelID: Int): Single<ProgramResponse> {
		return getEpg(channelID, FROM_WHICH_DAY, TO_WHICH_DAY)
	}

	override fun getEpg(
		channelID: Int,
		from: Int,
		to: Int
	): Single<ProgramResponse> {
		downloadEpgResolution.setStrategy(0)

		return defaultEpgProvider
			.getEpg(channelID, from, to)
			.doOnSuccess { }
	}
}
