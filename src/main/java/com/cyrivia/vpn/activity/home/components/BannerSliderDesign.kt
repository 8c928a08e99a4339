package com.cyrivia.vpn.activity.home.components

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.cyrivia.vpn.activity.home.data.SlideBanner
import kotlinx.coroutines.delay

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BannerSlider(
    modifier: Modifier,
    banners: List<SlideBanner>,
    show: Boolean,
    bannerClick: (Uri) -> Unit
) {
    // Returning early skips both effects, and it keeps last() and first() below from throwing on
    // an empty list.
    if (!show || banners.isEmpty()) return
    // Without a key, remember keeps the list from the first composition, so later lists do not
    // change the pages.
    val realBanners = remember { banners }
    // Copies of the last and first banner at both ends allow endless scrolling
    val loopedBanners = remember {
        // For banners A, B, C this gives C, A, B, C, A at indices 0 to 4; a single banner A gives
        // A, A, A.
        listOf(realBanners.last()) + realBanners + listOf(realBanners.first())
    }

    val pagerState = rememberPagerState(initialPage = 1, pageCount = { loopedBanners.size })

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
        ) { page ->
            AsyncImage(
                model = loopedBanners[page].url,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        if (loopedBanners[page].link.startsWith("http://") || loopedBanners[page].link.startsWith("https://")) {
                            bannerClick(Uri.parse(loopedBanners[page].link))
                        } else {
                            Log.e("BannerSlider", "Invalid URL: ${loopedBanners[page].link}")
                        }
                    },
                contentScale = ContentScale.Crop
            )
        }
        // Dots are drawn only when there is more than one banner.
        if (banners.size > 1) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                repeat(banners.size) { index ->
                    val isSelected = (pagerState.currentPage - 1 + banners.size) % banners.size == index
                    val size = if (isSelected) 10.dp else 6.dp
                    val color = if (isSelected) Color.Blue else Color.Gray
                    Box(
                        Modifier
                            .padding(4.dp)
                            .size(size)
                            .clip(CircleShape)
                            .background(color)
                    )
                }
            }
        }
    }

    // When a copy page at either end is reached, jump to the matching real page
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            when (page) {
                0 -> {
                    // The pause lets the swipe settle before the instant jump from the front copy
                    // to the real last banner at index size.
                    delay(300)
                    pagerState.scrollToPage(realBanners.size)
                }

                // Index size+1 holds the copy of the first banner, whose real page is 1.
                realBanners.size + 1 -> {
                    delay(300)
                    pagerState.scrollToPage(1)
                }
            }
        }
    }

    LaunchedEffect(pagerState) {
        // The first advance comes after four seconds. The loop runs until the effect leaves
        // composition and its coroutine is cancelled.
        delay(4000)
        while (true) {
            // The modulo keeps the index in range. With three banners the pages go 1, 2, 3, 4, and
            // then the jump effect moves from 4 back to 1.
            val nextPage = (pagerState.currentPage + 1) % loopedBanners.size
            pagerState.animateScrollToPage(nextPage)
            delay(4000)
        }
    }
}
